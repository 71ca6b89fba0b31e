package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.ResultSetMetaData;

/**
 * Actions 인터페이스 중 GetResultColumnJDBCType 구현에 대한 구현 클래스. 
 */
public class DefaultGetResultColumnJDBCTypeAction implements Actions.GetResultColumnJDBCType {

	/**
	 * Index is 1-based as in JDBC; the result is a java.sql.Types code.
	 */
	@Override
	public int run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception {
		return meta.getColumnType(index);
	}

}
