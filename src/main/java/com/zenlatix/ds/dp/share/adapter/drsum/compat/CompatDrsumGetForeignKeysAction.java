/*
 * Overrides the default foreign-key lookup so that, for any table name, holder, configuration or
 * connection, it returns null without querying the database, leaving callers with no ForeignKeys
 * object.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetForeignKeys;
import com.zenlatix.ds.dp.share.adapter.db.compat.ForeignKeys;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class CompatDrsumGetForeignKeysAction extends DefaultGetForeignKeys {

	public ForeignKeys run(ActionHolder holder, ResourceConfiguration conf, Connection con,
	        String tableName) throws Exception {
		return null;
	}
}
