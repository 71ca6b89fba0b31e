/*
 * Reports no unique keys by returning null for every table, connection and configuration.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class DefaultGetUniqueKeys implements Actions.GetUniqueKeys {

	@Override
	public UniqueKeys run(String tableName, ActionHolder holder, ResourceConfiguration conf, Connection con) throws Exception {
		return null;
	}

}
