/*
 * Reads an output parameter from a callable statement and narrows the driver's Short values for
 * TINYINT and SMALLINT. Other types pass through unchanged.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import java.sql.CallableStatement;
import java.sql.Types;

public class SQLServer2005GetCallableOutputValueAction extends SQLServerGetCallableOutputValueAction {
	public Object run(int rowID, int index, int jdbcType, CallableStatement callableStatement) throws Exception {
		Object obj = callableStatement.getObject(index);

		// A null output returns before any cast is attempted.
		if (obj == null) {
			return obj;
		}

		switch (jdbcType) {
		case Types.TINYINT:
			{
				// The driver must return a Short here. byteValue keeps only the low eight bits, so
				// 200 comes back as -56.
				return ((Short)obj).byteValue();
			}
		case Types.SMALLINT:
			{
				return ((Short)obj).shortValue();
			}
		default:
			return obj;
		}
	}
}
