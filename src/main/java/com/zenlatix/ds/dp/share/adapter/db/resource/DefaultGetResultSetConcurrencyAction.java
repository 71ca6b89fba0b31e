package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.ResultSet;

/**
 * Actions 인터페이스 중 GetResultSetConcurrency 구현에 대한 구현 클래스. 
 */
public class DefaultGetResultSetConcurrencyAction implements
		Actions.GetResultSetConcurrency {

	/**
	 * Result sets are read-only by default, so rows cannot be updated through them.
	 */
	@Override
	public int run(ResourceContext context) throws Exception {
		return ResultSet.CONCUR_READ_ONLY;
	}

}
