package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

/**
 * Actions 인터페이스 중 GetSchema 구현에 대한 구현 클래스. 
 */
public class DefaultGetSchemaAction implements Actions.GetSchema {

	/**
	 * Returns null, meaning no schema is given for the table.
	 */
	@Override
	public String run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName) throws Exception {

		return null;
	}

}
