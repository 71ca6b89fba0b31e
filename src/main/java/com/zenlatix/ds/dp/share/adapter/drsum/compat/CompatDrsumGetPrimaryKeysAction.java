/*
 * Overrides the default primary-key lookup so it returns null for any table name and never reads
 * the connection's metadata, leaving callers with no PrimaryKeys object.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetPrimaryKeys;
import com.zenlatix.ds.dp.share.adapter.db.compat.PrimaryKeys;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class CompatDrsumGetPrimaryKeysAction extends DefaultGetPrimaryKeys {

	public PrimaryKeys run(String tableName, ActionHolder holder, ResourceConfiguration conf,
			Connection con) throws Exception {
		return null;
	}

}
