/*
 * Names the target database by its JDBC product name. A SQLException from the metadata, a null
 * name or a blank name all yield UnknownDBType; other exceptions propagate to the caller.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;
import java.sql.SQLException;

public class DefaultGetDBType implements Actions.GetDBType {

	@Override
	public String run(ActionHolder holder, Connection con) throws Exception {
		String targetDBType = null;
		try {
			targetDBType = con.getMetaData().getDatabaseProductName();
		} catch (SQLException ignored) {
		}
		
		if (targetDBType == null || targetDBType.trim().equals("")) {
			targetDBType = "UnknownDBType";
		}

		return targetDBType;
	}

}
