/*
 * Loads the SQL Server JDBC driver class through the module's class loader and instantiates it
 * once in the constructor, then returns that same Driver instance from every run call, whatever
 * configuration is passed.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

public class SQLServerGetDriverAction implements Actions.GetDriver {

    public static final String DRIVER_CLASS_NAME = "com.microsoft.jdbc.sqlserver.SQLServerDriver";//$NON-NLS-1$

    private final Driver sqlserverDriver;

    public SQLServerGetDriverAction(DataProcessingModuleContext context) throws Exception {
        // Passing true makes forName run the class's static initialization; load or instantiation
        // failures propagate out of the constructor.
        sqlserverDriver = (Driver) Class.forName(DRIVER_CLASS_NAME, true, context.getClassLoader()).newInstance();
    }

    public Driver run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
        return sqlserverDriver;
    }
}
