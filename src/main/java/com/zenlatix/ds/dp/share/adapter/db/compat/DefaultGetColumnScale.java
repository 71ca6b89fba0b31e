/*
 * Passes a result column's scale straight through from ResultSetMetaData.getScale; holder and
 * connection are unused, and any exception propagates.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;
import java.sql.ResultSetMetaData;

public class DefaultGetColumnScale implements Actions.GetColumnScale {

	@Override
	public int run(ResultSetMetaData meta, int index, ActionHolder holder,
			Connection con) throws Exception {
		return meta.getScale(index);
	}

}
