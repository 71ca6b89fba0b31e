/*
 * Implements the normal-index lookup action by returning null for every table, so no NormalIndices
 * object is built and the connection is never queried.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.NormalIndices;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class CompatDrsumGetNormalIndices implements Actions.GetNormalIndices {

	public NormalIndices run(String tableName, ActionHolder holder, ResourceConfiguration conf,
			Connection con) throws Exception {
		return null;
	}
}
