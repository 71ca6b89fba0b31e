/*
 * Hands every result-column read to DefaultGetResultValue, passing all arguments through
 * unchanged.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

class GetResultValueTemplate implements Actions.GetResultValue {
	
	/**
	 * Private, so only code inside this class can create an instance.
	 */
	private GetResultValueTemplate(){
	}
	
	private final Actions.GetResultValue defaultAction = new DefaultGetResultValue();

	@Override
	public String run(ResultSet result, ResultSetMetaData meta,
			long rowID, int index, int columnType,
			String nativeSQLType,
			int scale, long precision, int nullable,
			ActionHolder holder, ResourceConfiguration conf, Connection con)
			throws Exception {

		// The switch has only a default branch, so every columnType reaches defaultAction; a case
		// placed above it would take that type first.
		switch (columnType) {
		default:
			return defaultAction.run(result, meta, rowID, index, columnType, nativeSQLType, scale,
					precision, nullable, holder, conf, con);

		}		
	}

}
