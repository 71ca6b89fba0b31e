/*
 * Converts a column value of a PostgreSQL result row to text. INTEGER columns whose native type is
 * oid, in any letter case, are returned as the driver's own string. Every other column, including
 * ordinary INTEGER ones, falls through to DefaultGetResultValue with all arguments passed on
 * unchanged.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetResultValue;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

public class PostgreSQL80GetResultValue implements Actions.GetResultValue {
	private Actions.GetResultValue defaultAction = new DefaultGetResultValue();

	public String run(ResultSet result, ResultSetMetaData meta, long rowCount,
			int col, int jdbcType, String nativeType, int scale,
			long precision, int resultNullable, ActionHolder holder,
			ResourceConfiguration conf, Connection con) throws Exception {
		switch (jdbcType) {
			case Types.INTEGER :
				if (nativeType.equalsIgnoreCase("oid")) {
					return result.getString(col);
				}
				break;
		}

		return defaultAction.run(result, meta, rowCount, col, jdbcType,
				nativeType, scale, precision, resultNullable, holder, conf,
				con);
	}
}
