/*
 * Supplies the catalog for metadata lookups; it always returns null, which JDBC metadata methods
 * take as not narrowing the search by catalog.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class DefaultGetDatabaseCatalog implements Actions.GetDatabaseCatalog {

	DefaultGetDatabaseCatalog() {
	}

	@Override
	public String run(ActionHolder holder, ResourceConfiguration conf,
			Connection con) throws Exception {
		return null;
	}

}
