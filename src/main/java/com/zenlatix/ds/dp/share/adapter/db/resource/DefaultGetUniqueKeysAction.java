package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

/**
 * Actions 인터페이스 중 GetUniqueKeys 구현에 대한 구현 클래스. 
 */
public class DefaultGetUniqueKeysAction implements Actions.GetUniqueKeys {

	/**
	 * An empty array means the table has no known unique keys.
	 */
	@Override
	public String[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName) throws Exception {

		return new String[0];
	}
}
