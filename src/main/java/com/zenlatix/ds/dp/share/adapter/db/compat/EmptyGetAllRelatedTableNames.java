/*
 * Reports no related tables with a zero-length array, never null, for any table name.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class EmptyGetAllRelatedTableNames implements Actions.GetAllRelatedTableNames {

	@Override
	public String[] run(String tableName, ActionHolder holder, ResourceConfiguration conf, Connection con) throws Exception {
		return new String[0];
	}

}
