package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;

import java.sql.Types;

public class SQLServerODBCIsBatchSupportedFor implements Actions.IsBatchSupportedFor{

	public boolean run(int jdbcType, String columnTypeName) throws Exception {
		switch (jdbcType) {
		// TINYINT columns are excluded from batching, and all other types report batch support.
		case Types.TINYINT:
			return false;
		default:
			return true;
		}
	}

}
