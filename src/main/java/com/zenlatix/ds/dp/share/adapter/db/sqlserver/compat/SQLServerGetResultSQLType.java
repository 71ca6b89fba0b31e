/*
 * Reports column SQL type names for SQL Server, turning the national character codes into their
 * plain names and handing every other JDBC type code to the default lookup.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetResultSQLType;

import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.Types;

public class SQLServerGetResultSQLType implements Actions.GetResultSQLType {
	
	/**
	 * This is built once in the constructor and receives the arguments unchanged, so non-national
	 * types get exactly the default's answer.
	 */
	private Actions.GetResultSQLType defaultImpl;
	
	
	public SQLServerGetResultSQLType() {
		defaultImpl = new DefaultGetResultSQLType();
	}

	public String run(int jdbcType, ResultSetMetaData meta, int index,
			ActionHolder holder, Connection con) throws Exception {
		// NVARCHAR and NCHAR are reported as VARCHAR and CHAR, and all other types go to the
		// default.
		switch (jdbcType) {
		case Types.NVARCHAR:
			return "VARCHAR";
		case Types.NCHAR:
			return "CHAR";
		default:
			return defaultImpl.run(jdbcType, meta, index, holder, con);
		}
	}

}
