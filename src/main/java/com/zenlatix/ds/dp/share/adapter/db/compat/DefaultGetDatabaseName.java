/*
 * Reports the database name as the JDBC product name, falling back to "Unknown DB type" on
 * SQLException or a null or blank name. The configuration is unused, and the fallback text differs
 * from DefaultGetDBType's.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.SQLException;

public class DefaultGetDatabaseName implements Actions.GetDatabaseName {

	@Override
	public String run(ActionHolder holder, ResourceConfiguration conf,
			Connection con) throws Exception {
		String targetDBType = null;
		try {
			targetDBType = con.getMetaData().getDatabaseProductName();
		} catch (SQLException ignored) {
		}
		
		if (targetDBType == null || targetDBType.trim().equals("")) {
			targetDBType = "Unknown DB type";
		}

		return targetDBType;
	}

}
