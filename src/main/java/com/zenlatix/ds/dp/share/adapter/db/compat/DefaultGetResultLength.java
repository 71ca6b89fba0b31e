/*
 * Reports a result column's length as its JDBC display size in decimal text, returning
 * "4294967295" when the driver throws NumberFormatException while computing it.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;
import java.sql.ResultSetMetaData;

public class DefaultGetResultLength implements Actions.GetResultLength {

	private static final String STR_FOUR_G = "4294967295";

	@Override
	public String run(ResultSetMetaData meta, int index, ActionHolder holder,
			Connection con) throws Exception {
		try {
			return String.valueOf(meta.getColumnDisplaySize(index));
		} catch (NumberFormatException e) {
			return STR_FOUR_G;
		}
		
	}

}
