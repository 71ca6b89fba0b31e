/*
 * Reports whether a JDBC type may be sent in a batch: TINYINT and BIGINT give false, and every
 * other type code gives true.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;

import java.sql.Types;

public class SQLServerOdbcIsBatchSupportedForAction implements Actions.IsBatchSupportedFor {

	public boolean run(int jdbcType, DBResourceImpl resource) throws Exception {
		switch (jdbcType) {
		case Types.TINYINT:
		case Types.BIGINT:
			return false;
		default:
			return true;
		}
	}

}
