/*
 * Picks the JDBC driver class for an ODBC resource from its DRIVER_TYPE setting: the proxy driver
 * constant for the proxy item, otherwise the ODBC driver constant. The constructor does nothing
 * with its context.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.DriverTypeConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class DefaultOdbcGetDriverAction implements Actions.GetDriverName {

	public static final String ODBC_DRIVER_CLASS_NAME = "sun.jdbc.odbc.JdbcOdbcDriver";
	public static final String PROXY_DRIVER_CLASS_NAME = "com.zenlatix.jdbcproxy.driver.Driver";

	public DefaultOdbcGetDriverAction(DataProcessingModuleContext context) throws Exception {}

	@Override
	public String run(ActionHolder holder, ResourceConfiguration conf) throws Exception {
		String driverType = conf.getValue("DRIVER_TYPE").toString(DriverTypeConstraint.ITEM_ODBC.getValue());

		// Only an exact, case-sensitive match with the proxy item's value selects the proxy
		// driver; any other text gives the ODBC class.
		if (DriverTypeConstraint.ITEM_PROXY.getValue().equals(driverType)) {
			return PROXY_DRIVER_CLASS_NAME;
		}

		return ODBC_DRIVER_CLASS_NAME;
	}
}
