package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

/**
 * Always returns the same driver class, whatever the configuration holds.
 */
public class CompatSQLServerGetDriverNameAction implements Actions.GetDriverName {

	private static final String DRIVER_CLASS_NAME = "com.microsoft.jdbc.sqlserver.SQLServerDriver";

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.compat.Actions.GetDriverName#run(com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder, com.zenlatix.ds.dp.spi.ResourceConfiguration)
	 */
	@Override
	public String run(ActionHolder holder, ResourceConfiguration conf) throws Exception {
		return DRIVER_CLASS_NAME;
	}
}
