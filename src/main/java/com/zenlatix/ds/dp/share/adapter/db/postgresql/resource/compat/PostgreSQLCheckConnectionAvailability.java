/*
 * Tells the shared statement-based availability check to run a trivial select against pg_database.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.CheckConnectionAvailabilityByExecutingStatement;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class PostgreSQLCheckConnectionAvailability extends
		CheckConnectionAvailabilityByExecutingStatement {
	/**
	 * The configuration is ignored, so every connection is checked with the same query.
	 */
	protected String getCheckQuery(ResourceConfiguration conf) {
		return "select 1 from pg_database";
	}
}
