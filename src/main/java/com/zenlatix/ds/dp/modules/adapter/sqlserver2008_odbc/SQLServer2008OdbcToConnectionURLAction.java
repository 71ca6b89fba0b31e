/*
 * Extends the parent's SQL Server ODBC URL building with one hook that appends the database name
 * and adaptive response buffering.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.dp.share.adapter.resource.SQLServerOdbcToConnectionURLAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

/**
 * <pre>
 * 설정 정보에 따라서 URL을 생성한다.
 * </pre>
 */
public class SQLServer2008OdbcToConnectionURLAction extends SQLServerOdbcToConnectionURLAction {
	
	/**
	 * <pre>
	 * DB_NAME을 DatabaseName에 추가한다.
	 * </pre>
	 */
	protected void addDatabaseName(ResourceConfiguration conf, StringBuffer sb) {
		
		Object dbname = conf.getValue("DB_NAME");
		String database = dbname == null ? null : dbname.toString();
		// If DB_NAME is unset or empty, nothing is appended, so responseBuffering is left out too;
		// for example, mydb yields ;DatabaseName=mydb;responseBuffering=adaptive.
		if (database != null && !database.equals("")) {
			sb.append(";DatabaseName=").append(database); //$NON-NLS-1$
			sb.append(";responseBuffering=adaptive"); //$NON-NLS-1$
		}
	}
}
