package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;

public class SQLServerODBCIsBatchSupportedFor implements Actions.IsBatchSupportedFor{

	public boolean run(int jdbcType, String columnTypeName) throws Exception {
		switch (jdbcType) {
		// -6 is the JDBC TINYINT code. TINYINT columns are excluded from batching, and all other
		// types report batch support.
		case -6:		/* TINYINT */
			return false;
		default:
			return true;
		}
	}

}
