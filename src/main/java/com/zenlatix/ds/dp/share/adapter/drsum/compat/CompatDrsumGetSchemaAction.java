/*
 * Resolves a table's schema from a dot-qualified name, or else from the connection's user name; a
 * null table name yields null.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetSchema;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

public class CompatDrsumGetSchemaAction extends DefaultGetSchema {

	public String run(ActionHolder holder, ResourceConfiguration conf, Connection con,
			String tableName) throws Exception {
		if (tableName == null)
			return null;
		int index = tableName.indexOf(".");
		// "SALES.ORDERS" yields "SALES"; a dot in the first position, as in ".ORDERS", does not
		// count and falls back to the user name.
		if (index > 0) {
			return tableName.substring(0, index);
		} else {
			DatabaseMetaData dbmd = con.getMetaData();
			return dbmd.getUserName();
		}

	}

}
