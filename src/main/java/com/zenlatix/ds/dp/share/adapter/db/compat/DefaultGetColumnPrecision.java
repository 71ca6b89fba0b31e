/*
 * Reads a result column's precision from JDBC metadata, returning the FOUR_G constant, 4294967295,
 * when the driver throws NumberFormatException while computing it.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;
import java.sql.ResultSetMetaData;

public class DefaultGetColumnPrecision implements Actions.GetColumnPrecision {

	private static final long FOUR_G = 4294967295L; 
	
	@Override
	public long run(ResultSetMetaData meta, int index, ActionHolder holder,
			Connection con) throws Exception {
		try {
			return meta.getPrecision(index);
		} catch (NumberFormatException e) {
			return FOUR_G;
		}
	}

}
