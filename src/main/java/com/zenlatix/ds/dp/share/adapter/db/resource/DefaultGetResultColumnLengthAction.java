/*
 * Reports a result column's display size as a decimal string, so 255 becomes "255". If the driver
 * throws NumberFormatException, the fixed STR_FOUR_G string is returned instead.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.ResultSetMetaData;

/**
 * Actions 인터페이스 중 GetResultColumnLength 구현에 대한 구현 클래스. 
 */
public class DefaultGetResultColumnLengthAction implements Actions.GetResultColumnLength {

	private	static final String STR_FOUR_G		= "4294967295";

	@Override
	public String run(ResultSetMetaData meta, int index, DBResourceImpl resouce) throws Exception {
		try {
			return String.valueOf(meta.getColumnDisplaySize(index));
		} catch (NumberFormatException e) {
			return STR_FOUR_G;
		}
	}

}
