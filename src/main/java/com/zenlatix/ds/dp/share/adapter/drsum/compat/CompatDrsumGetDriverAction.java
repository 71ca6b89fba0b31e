/*
 * Supplies the JDBC driver class name for this adapter as a fixed constant, returned unchanged
 * whatever action holder or resource configuration is passed in.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatDrsumGetDriverAction implements Actions.GetDriverName {

	public static final String DRIVER_CLASS_NAME = "jp.co.dw_sapporo.JDBC.JDBCDriver";

	public String run(ActionHolder holder, ResourceConfiguration conf) {
		return DRIVER_CLASS_NAME;
	}

}
