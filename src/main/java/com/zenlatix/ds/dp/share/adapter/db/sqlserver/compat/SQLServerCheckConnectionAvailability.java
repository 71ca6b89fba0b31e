/*
 * Checks SQL Server connection availability through the base class by running the fixed query
 * select 1 from sysobjects, whatever the configuration.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.CheckConnectionAvailabilityByExecutingStatement;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class SQLServerCheckConnectionAvailability extends
		CheckConnectionAvailabilityByExecutingStatement {

	private static final String QUERY = "select 1 from sysobjects";
	
	@Override
	protected String getCheckQuery(ResourceConfiguration conf) {
		return QUERY;
	}
}
