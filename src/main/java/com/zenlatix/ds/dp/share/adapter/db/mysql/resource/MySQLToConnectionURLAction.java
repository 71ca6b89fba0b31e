package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public class MySQLToConnectionURLAction implements Actions.ToConnectionURL {
	
	@Override
	public String run(ResourceConfiguration conf, ResourceContext context,
			JDBCConnectionResourceFactory factory) {
		
		StringBuilder sb = new StringBuilder("jdbc:mysql://");
		
        String host = conf.getValue("HOST").toString();
        sb.append(host);

        // A missing port falls back to 3306.
        String port = conf.getValue("PORT").toString("3306");
        sb.append(":").append(port);
        
        String dbName = conf.getValue("DB_SERVICE").toString();
        sb.append("/").append(dbName);
        
        // The URL always carries an explicit useSSL value, and a missing setting counts as false.
        boolean isSsl = conf.getValue("SSL_CONNECTION").toBoolean(false);
        if (isSsl) {
        	sb.append("?useSSL=true");
        } else {
        	sb.append("?useSSL=false");
        }
        
        return sb.toString();
	}
	
	
}
