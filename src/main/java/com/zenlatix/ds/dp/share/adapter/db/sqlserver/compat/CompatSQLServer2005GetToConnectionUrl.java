package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatSQLServer2005GetToConnectionUrl implements Actions.GetToConnectionURL {
    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.db.compat.Actions.GetToConnectionURL#run(com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder, com.zenlatix.ds.dp.spi.ResourceConfiguration)
     */
    @Override
    public String run(ActionHolder holder, ResourceConfiguration conf) throws Exception {
    	StringBuilder sbb = new StringBuilder();
    	sbb.append("jdbc:sqlserver://");
    	sbb.append(conf.getValue("HOST").toString(""));
    	
    	String port = conf.getValue("PORT").toString("");
    	if (!port.equals("")) {
    		sbb.append(":");
    		sbb.append(port);
    	}
    	
    	// The database name is read from the DB_SERVICE key of the connection factory, not from
    	// DB_NAME.
    	String dbName = conf.getValue(CompatSQLServerConnectionResourceFactory.DB_SERVICE).toString("");
    	if (!dbName.equals("")) {
    		sbb.append(";DatabaseName=").append(dbName);
    	}
    	
        return sbb.toString();
    }

}
