/*
 * Builds an ODBC-style connection URL for SQL Server, either directly or routed through an RMI
 * proxy. It then passes the buffer to the subclass hook addDatabaseName, so each variant can
 * append its own database suffix before the URL is returned.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.DriverTypeConstraint;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public abstract class CompatDefaultSQLServerdbcToConnectionUrl implements Actions.GetToConnectionURL {
    @Override
	public String run(ActionHolder holder, ResourceConfiguration conf) {    	
    	String driverType = conf.getValue("DRIVER_TYPE").toString(DriverTypeConstraint.ITEM_ODBC.getValue());    	
        String service = conf.getValue("DB_SERVICE").toString();
        StringBuffer sb = new StringBuffer(); 
        if (DriverTypeConstraint.ITEM_PROXY.getValue().equals(driverType)) {
            String host = conf.getValue("HOST").toString();
            String port = conf.getValue("PORT").toString();
            sb.append("jdbc:zenlatix:rmi://");
            sb.append(host);
            sb.append(":");
            sb.append(port);
            sb.append("/jdbc:odbc:");
            sb.append(service);    
        } else {
        	sb.append("jdbc:odbc:");
        	// Only the direct ODBC path requires a data source name, and an empty DB_SERVICE
        	// throws before anything more is appended.
        	if (service.equals(""))
        		throw new IllegalArgumentException("required datasource.");
        	sb.append(service);
        }
        addDatabaseName(conf, sb);        
        System.out.println("sb:"+sb.toString());
        return sb.toString();
    }
    
    protected abstract void addDatabaseName(ResourceConfiguration conf, StringBuffer sb);
}
