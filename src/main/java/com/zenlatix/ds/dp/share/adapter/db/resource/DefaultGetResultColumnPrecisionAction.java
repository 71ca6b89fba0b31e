/*
 * Returns the result column's precision from ResultSetMetaData. If the driver throws
 * NumberFormatException, Integer.MIN_VALUE is returned instead of the exception.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.ResultSetMetaData;

/**
 * Actions 인터페이스 중 GetResultColumnPrecision 구현에 대한 구현 클래스. 
 */
public class DefaultGetResultColumnPrecisionAction implements
		Actions.GetResultColumnPrecision {

	@Override
	public int run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception {
		try {		
			return meta.getPrecision(index);
		} catch (NumberFormatException e) {
			return Integer.MIN_VALUE;
		}		
	}

}
