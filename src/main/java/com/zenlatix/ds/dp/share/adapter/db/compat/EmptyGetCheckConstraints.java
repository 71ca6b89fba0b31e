/*
 * Reports no check constraints by returning null for every table and connection.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class EmptyGetCheckConstraints implements Actions.GetCheckConstraints {

	@Override
	public CheckConstraints run(String tableName, ActionHolder holder, ResourceConfiguration conf, Connection con) throws Exception {
		return null;
	}

}
