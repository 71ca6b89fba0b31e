/*
 * Reports batch support as true for every SQL type and native type.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class DefaultIsBatchSupportedFor implements Actions.IsBatchSupportedFor {

	@Override
	public boolean run(int sqlType, String nativeType) throws Exception {
		return true;
	}

}
