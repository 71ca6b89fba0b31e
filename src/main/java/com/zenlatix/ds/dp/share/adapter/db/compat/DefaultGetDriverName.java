/*
 * Supplies the JDBC driver class name; this default always returns the empty string, whatever the
 * configuration.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class DefaultGetDriverName implements Actions.GetDriverName {

	@Override
	public String run(ActionHolder holder, ResourceConfiguration conf)
			throws Exception {
		return "";
	}

}
