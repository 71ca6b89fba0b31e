/*
 * Adds the database part of the ODBC connection URL from DB_NAME; for example, sales yields
 * ;DatabaseName=sales;SelectMethod=Cursor, and an empty name adds nothing.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultOdbcToConnectionURLAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class SQLServerOdbcToConnectionURLAction extends DefaultOdbcToConnectionURLAction {

	@Override
	protected void addDatabaseName(ResourceConfiguration conf, StringBuffer sb) {
		String database = conf.getValue(SQLServerOdbcConnectionResourceFactory.DB_NAME).toString();
		if (database != null && !database.equals("")) {
			sb.append(";DatabaseName=");
			sb.append(database);
			sb.append(";SelectMethod=Cursor");
		}
	}
}
