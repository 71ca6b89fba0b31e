/*
 * Reads the database product name from connection metadata. It falls back to "Unknown DB type"
 * when the driver throws SQLException or returns null, empty or whitespace-only text.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.SQLException;

public class DefaultGetDatabaseTypeAction implements Actions.GetDatabaseType {
	public DefaultGetDatabaseTypeAction() {
		super();
	}

	@Override
	public String run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception {
		String targetDBType = null;
		
		try {
			// The SQLException is swallowed so that the fallback below handles both a failure and
			// a missing name.
			targetDBType = con.getMetaData().getDatabaseProductName();
		} catch(SQLException e) {
		}
		
		if (targetDBType == null || targetDBType.trim().equals(""))
			targetDBType = "Unknown DB type";

		return targetDBType;
	}
}
