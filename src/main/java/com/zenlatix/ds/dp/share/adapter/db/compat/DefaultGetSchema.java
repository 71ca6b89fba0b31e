/*
 * Supplies a null schema for any table; a null schema passed to DatabaseMetaData.getTables leaves
 * the search unnarrowed by schema.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class DefaultGetSchema implements Actions.GetSchema {

	@Override
	public String run(ActionHolder holder, ResourceConfiguration conf, Connection con, String tableName) throws Exception {
        return null;
	}
}
