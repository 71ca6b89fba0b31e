package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.ResultSetMetaData;

/**
 * Actions 인터페이스 중 GetResultColumnScale 구현에 대한 구현 클래스. 
 */
public class DefaultGetResultColumnScaleAction implements Actions.GetResultColumnScale {

	/**
	 * Returns the digits right of the decimal point for the 1-based column.
	 */
	@Override
	public int run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception {
		return meta.getScale(index);
	}

}
