package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.ResultSet;

/**
 * Actions 인터페이스 중 GetResultSetType 구현에 대한 구현 클래스. 
 */

public class DefaultGetResultSetTypeAction implements Actions.GetResultSetType {

	/**
	 * Default result sets scroll forward only.
	 */
	@Override
	public int run() throws Exception {
		return ResultSet.TYPE_FORWARD_ONLY;
	}

}
