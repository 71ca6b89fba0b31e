/*
 * Default catalog lookup that returns null for every connection. Under JDBC metadata rules, a null
 * catalog means the catalog is not used to narrow a search.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class DefaultGetDatabaseCatalogAction implements Actions.GetDatabaseCatalog {

	@Override
	public String run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception {
		return null;
	}

}
