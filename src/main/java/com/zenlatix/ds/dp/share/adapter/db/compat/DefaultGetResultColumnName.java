/*
 * Returns the column's name from ResultSetMetaData.getColumnName, which JDBC distinguishes from
 * the column label used for aliases.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;
import java.sql.ResultSetMetaData;

public class DefaultGetResultColumnName implements Actions.GetResultColumnName {

	@Override
	public String run(ResultSetMetaData meta, int index, ActionHolder holder,
			Connection con) throws Exception {
		return meta.getColumnName(index);
	}

}
