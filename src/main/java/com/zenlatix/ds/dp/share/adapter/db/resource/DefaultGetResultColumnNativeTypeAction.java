package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.ResultSetMetaData;

/**
 * Actions 인터페이스 중 GetResultColumnNativeType 구현에 대한 구현 클래스. 
 */
public class DefaultGetResultColumnNativeTypeAction implements Actions.GetResultColumnNativeType {

	/**
	 * Returns the database-specific type name, such as VARCHAR, for the 1-based column.
	 */
	@Override
	public String run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception {
		return meta.getColumnTypeName(index);
	}

}
