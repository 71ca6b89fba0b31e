/*
 * Reports that batch execution is not supported by always returning false.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultIsBatchSupportedFor;

public class CompatDrsumIsBatchSupportedForAction extends DefaultIsBatchSupportedFor {

	public boolean run() throws Exception {
		return false;
	}

}
