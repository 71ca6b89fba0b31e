/*
 * Reports no primary keys by returning null for every table and connection.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class EmptyGetPrimaryKeys implements Actions.GetPrimaryKeys {

	@Override
	public PrimaryKeys run(String tableName, ActionHolder holder, ResourceConfiguration conf, Connection con) throws Exception {
		return null;
	}

}
