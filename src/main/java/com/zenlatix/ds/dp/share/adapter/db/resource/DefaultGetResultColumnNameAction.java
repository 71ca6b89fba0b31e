package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.ResultSetMetaData;

/**
 * Actions 인터페이스 중 GetResultColumnName 구현에 대한 구현 클래스. 
 */
public class DefaultGetResultColumnNameAction implements Actions.GetResultColumnName {

	/**
	 * Index is 1-based; the driver's column name is returned as is.
	 */
	@Override
	public String run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception {
		return meta.getColumnName(index);
	}

}
