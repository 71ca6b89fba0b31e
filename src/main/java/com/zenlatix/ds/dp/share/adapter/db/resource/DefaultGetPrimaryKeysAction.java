/*
 * Default primary-key lookup that returns an empty array for every table without querying the
 * connection, so callers see no primary key columns.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class DefaultGetPrimaryKeysAction implements Actions.GetPrimaryKeys {
	public DefaultGetPrimaryKeysAction() {
		super();
	}

	@Override
	public String[] run(Connection con, DBResourceImpl resource,
			ResourceConfiguration conf, String tableName) throws Exception {
		return new String[0];
	}

}
