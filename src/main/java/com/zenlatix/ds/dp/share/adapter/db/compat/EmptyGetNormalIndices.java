/*
 * Reports no normal indices by returning null for every table and connection.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class EmptyGetNormalIndices implements Actions.GetNormalIndices {

	@Override
	public NormalIndices run(String tableName, ActionHolder holder, ResourceConfiguration conf, Connection con) throws Exception {
		return null;
	}

}
