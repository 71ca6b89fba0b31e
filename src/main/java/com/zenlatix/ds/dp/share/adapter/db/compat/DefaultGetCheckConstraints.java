/*
 * Reports no check constraints: run always returns null whatever table, configuration or
 * connection it gets, so callers must handle a null result.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class DefaultGetCheckConstraints implements Actions.GetCheckConstraints {

	@Override
	public CheckConstraints run(String tableName, ActionHolder holder,
			ResourceConfiguration conf, Connection con) throws Exception {
        // Not supported.
        return null;
	}

}
