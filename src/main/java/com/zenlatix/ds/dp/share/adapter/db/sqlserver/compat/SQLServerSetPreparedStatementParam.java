/*
 * Binds strings for SQL Server, cutting any value longer than 4000 characters to its first 4000;
 * other types use the default binder.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultSetPreparedStatementParam;

import java.sql.PreparedStatement;

public final class SQLServerSetPreparedStatementParam extends DefaultSetPreparedStatementParam {
	
	protected void setString(PreparedStatement statement, int index, String value) throws Exception {
		if(value.length() > 4000) {
			value = value.substring(0, 4000);
		}
		statement.setString(index, value);
	}

}
