/*
 * Loads the SQL Server JDBC driver class once, when the action is built, and returns that single
 * driver instance on every run. The configuration, context and factory arguments are ignored.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

public class SQLServer2005GetDriverAction implements Actions.GetDriver {
	public static final String DRIVER_CLASS_NAME = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	
	/**
	 * The driver is created once per action, so every connection made through this action shares
	 * this one instance.
	 */
	private final Driver sqlserverDriver;
	
	public SQLServer2005GetDriverAction(DataProcessingModuleContext context) throws Exception {
		// The class is loaded and initialised through the module context's class loader. If
		// loading or instantiation fails, the constructor throws and no action exists.
		sqlserverDriver = (Driver)Class.forName(DRIVER_CLASS_NAME, true, context.getClassLoader()).newInstance();
	}
	
    public Driver run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
		return sqlserverDriver;
	}
}
