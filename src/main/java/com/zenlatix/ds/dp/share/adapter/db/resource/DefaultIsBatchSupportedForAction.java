package com.zenlatix.ds.dp.share.adapter.db.resource;

/**
 * Actions 인터페이스 중 IsBatchSupportedFor 구현에 대한 구현 클래스. 
 */
public class DefaultIsBatchSupportedForAction implements Actions.IsBatchSupportedFor {

	/**
	 * Every JDBC type is treated as batchable unless a subclass overrides this.
	 */
	@Override
	public boolean run(int jdbcType, DBResourceImpl resource) throws Exception {
		return true;
	}

}
