/*
 * Supplies the fixed PostgreSQL JDBC driver class name and ignores the holder and configuration it
 * is given.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatPostgreSQLGetDriverAction implements Actions.GetDriverName {
	public static final String DRIVER_CLASS_NAME = "org.postgresql.Driver";

	/**
	 * Gives the same result for every configuration, so host or database settings never change the
	 * driver.
	 */
	public String run(ActionHolder holder, ResourceConfiguration conf) {
		return DRIVER_CLASS_NAME;
	}
}
