/*
 * Reads foreign-key names from the driver's imported-keys result and trims each name at an
 * embedded separator.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetForeignKeys;

import java.sql.ResultSet;

public class PostgreSQLGetForeignKeys extends DefaultGetForeignKeys {
	protected String getForeignKeyName(ResultSet importedKeysResultSet)
			throws Exception {
		String ret = importedKeysResultSet.getString("FK_NAME");
		if (ret == null) return null;
		// The Java literal is a backslash followed by 000, so "fk_a\000x" becomes "fk_a"; a
		// separator at index 0, or none at all, leaves the name whole.
		int separatorIndex = ret.indexOf("\\000");
		if (separatorIndex > 0) ret = ret.substring(0, separatorIndex);
		return ret;
	}
}
