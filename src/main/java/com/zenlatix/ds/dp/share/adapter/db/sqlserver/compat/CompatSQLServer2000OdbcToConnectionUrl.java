/*
 * Supplies the database suffix for the ODBC URL that CompatDefaultSQLServerdbcToConnectionUrl
 * builds, reading it from the DB_NAME key.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatSQLServer2000OdbcToConnectionUrl extends CompatDefaultSQLServerdbcToConnectionUrl {
    @Override
	protected void addDatabaseName(ResourceConfiguration conf, StringBuffer sb) {
    	String database = conf.getValue(CompatSQLServerOdbcConnectionResourceFactory.DB_NAME).toString("");
        // An empty DB_NAME adds nothing, while sales adds ;DatabaseName=sales;SelectMethod=Cursor.
        if (database != null && !database.equals("")) {
        	sb.append(";DatabaseName=");
			sb.append(database);
			sb.append(";SelectMethod=Cursor");
        }
    }
}
