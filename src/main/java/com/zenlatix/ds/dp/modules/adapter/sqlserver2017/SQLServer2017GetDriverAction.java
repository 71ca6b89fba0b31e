/*
 * Loads the SQL Server JDBC driver class once through the module context's class loader. It
 * returns the same Driver instance for every request, whatever configuration is passed.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2017;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

public class SQLServer2017GetDriverAction implements Actions.GetDriver {
	
	/**
	 * The module's library check also uses this name.
	 */
	public static final String DRIVER_CLASS_NAME = "com.microsoft.sqlserver.jdbc.SQLServerDriver"; //$NON-NLS-1$
	private final Driver sqlserverDriver;

	public SQLServer2017GetDriverAction(DataProcessingModuleContext context) throws Exception {
		// Passing true runs static initialization. If the class cannot be found or created, the
		// constructor throws and no action is built.
		Class<?> sqlServerDriverClass = Class.forName(DRIVER_CLASS_NAME, true, context.getClassLoader());
		sqlserverDriver = (Driver) sqlServerDriverClass.newInstance();
	}

	@Override
	public Driver run(ResourceConfiguration c, ResourceContext context, JDBCConnectionResourceFactory factory) {
		return sqlserverDriver;
	}
}
