package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;
import java.sql.ResultSetMetaData;

/**
 * Gives the SQL type name of a result column from its java.sql.Types code; databases with their
 * own codes extend or wrap it.
 */
public class DefaultGetResultSQLType implements Actions.GetResultSQLType {

	/**
	 * @see Actions.GetResultSQLType#run(int, ResultSetMetaData, int, ActionHolder, Connection)
	 */
	@Override
	public String run(int type, ResultSetMetaData meta, int column, ActionHolder holder, Connection conn)
			throws Exception {
		// The type code alone decides the name; meta, column, holder and conn are not read here.
		return JDBCSQLDataTypes.getSQLType(type);
	}
}
