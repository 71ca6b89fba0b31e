/*
 * Names the SQL type of a result column, reporting integer columns whose native type is exactly
 * "oid" as BLOB and otherwise keeping the default name.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetResultSQLType;

import java.sql.Connection;
import java.sql.ResultSetMetaData;

public class PostgreSQLGetResultSQLType implements Actions.GetResultSQLType {
	private Actions.GetResultSQLType defaultAction = new DefaultGetResultSQLType();

	public String run(int jdbcType, ResultSetMetaData meta, int col,
			ActionHolder holder, Connection con) throws Exception {
		final String RET = defaultAction
				.run(jdbcType, meta, col, holder, con);
		// Only an INTEGER default triggers the extra native-type lookup, which needs the holder to
		// have a native-type action set; a native type of "int4", for example, stays INTEGER.
		if (RET.equals("INTEGER")) {
			String nativeType = holder.getGetResultNativeTypeAction().run(meta,
					col, holder, con);
			if (nativeType.equals("oid")) return "BLOB";
		}
		return RET;
	}
}
