/*
 * Returns a newly constructed ForeignKeys on every call, not null, unlike the sibling primary-key
 * and index defaults.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class EmptyGetForeignKeys implements Actions.GetForeignKeys {

	@Override
	public ForeignKeys run(ActionHolder holder, ResourceConfiguration conf,Connection con, String tableName) throws Exception {
		return new ForeignKeys();
	}

}
