package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.ResultSetMetaData;

/**
 * Actions 인터페이스 중 GetResultColumnNullable 구현에 대한 구현 클래스. 
 */
public class DefaultGetResultColumnNullableAction implements Actions.GetResultColumnNullable {

	/**
	 * Returns a ResultSetMetaData nullability constant such as columnNullable, not a boolean.
	 */
	@Override
	public int run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception {		
		return meta.isNullable(index);
	}

}
