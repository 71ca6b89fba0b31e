/*
 * Fixes the batch size at 50 for every column type and resource. run ignores both of its
 * arguments.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetBatchSizeAction;

public class OracleThinXAGetBatchSizeAction extends DefaultGetBatchSizeAction {
	
	private static final int OCI_DEFAULT_BATCH_SIZE = 50;
	
	@Override
	public int run(int columnType, DBResourceImpl resource) throws Exception {
		return OCI_DEFAULT_BATCH_SIZE;
	}
    
}
