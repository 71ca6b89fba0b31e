/*
 * Derives a database type name from the connection's product name, cut just after the first "2a",
 * falling back to "UnknownDBType".
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;

import java.sql.Connection;
import java.sql.SQLException;

public class Drsum22GetDBType implements Actions.GetDBType {

	public String run(ActionHolder holder, Connection con) throws Exception {
		String targetDBType = null;

		try {
			targetDBType = con.getMetaData().getDatabaseProductName();
			//サブタイプが無い場合("oracle"など)は IndexOutOfBoundsException などを避けるため、文字列が存在しているかチェック
			int index = targetDBType.indexOf("2a");
			// For example "Name 2a sub" becomes "Name 2a"; names without "2a" are kept whole.
			if (index != -1)
				targetDBType = targetDBType.substring(0, index + 2);
		} catch (SQLException e) {
			//ignore
		}
		// Reached with null when the metadata call threw SQLException, or with a blank product
		// name.
		if (targetDBType == null || targetDBType.trim().equals("")) {
			targetDBType = "UnknownDBType";
		}
		return targetDBType;

	}

}
