/*
 * Returns the database major version as a decimal string, so 12 becomes "12", or null when reading
 * the metadata throws SQLException.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;
import java.sql.SQLException;

public class DefaultGetDatabaseMajorVersion implements Actions.GetDatabaseMajorVersionAction {

	@Override
	public String run(ActionHolder holder, Connection con) throws Exception {
		try {
			return String.valueOf(con.getMetaData().getDatabaseMajorVersion());
		} catch (SQLException ignored) {
			return null;
		}
	}

}
