/*
 * Default codepage lookup that reports no codepage by returning null, without using the
 * connection.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;

public class DefaultGetDatabaseCodepageAction implements Actions.GetDatabaseCodepage {

	@Override
	public String run(DBConnection conn) throws Exception {
		return null;
	}

}
