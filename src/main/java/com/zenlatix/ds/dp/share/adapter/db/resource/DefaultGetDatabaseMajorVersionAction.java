/*
 * Reports the database major version from connection metadata as decimal text, so 12 becomes "12",
 * or null when the driver throws SQLException.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.Connection;
import java.sql.SQLException;

public class DefaultGetDatabaseMajorVersionAction implements Actions.GetDatabaseMajorVersionAction {

	@Override
	public String run(Connection con, DBResourceImpl resource) throws Exception {
		try {
			return String.valueOf(con.getMetaData().getDatabaseMajorVersion());
		} catch (SQLException e) {
			return null;
		}
	}

}
