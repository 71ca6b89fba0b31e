/*
 * Builds a PostgreSQL JDBC URL from the host, port, database and SSL settings, leaving out each
 * part whose value is an empty string.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

/**
 * PostgreSQL connection url generator action.
 *
 */
public class PostgreSQLToConnectionURLAction implements Actions.ToConnectionURL {
    public String run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
    	StringBuffer sb = new StringBuffer("jdbc:postgresql://");
	
    	String host = conf.getValue("HOST").toString();
    	if(!host.equals(""))
    		sb.append(host);
	
	    String port = conf.getValue("PORT").toString();
	    if(!port.equals(""))
	    	sb.append(":").append(port); //$NON-NLS-1$
	    
	    String dbName = conf.getValue(PostgreSQLConnectionResourceFactory.DB_SERVICE).toString();
	    if(!dbName.equals("")){
	    	sb.append("/").append(dbName); //$NON-NLS-1$
	    }
	    
	    // SSL is the only query parameter this action adds, and it is appended only when the
	    // setting reads as true.
	    boolean isSsl = conf.getValue(PostgreSQLConnectionResourceFactory.KEY_SSL_CONNECTION).toBoolean(false);
	    
	    if (isSsl) {
	    	sb.append("?ssl=true");
	    }
	
	    return sb.toString();
    }
}
