/*
 * Creates a single PostgreSQL JDBC driver instance when constructed and hands that same instance
 * back on every request.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

/**
 * PostgreSQL Driver get action.
 *
 */
public class PostgreSQLGetDriverAction implements Actions.GetDriver {

    /** The name of the JDBC driver to use. */
    public static final String DRIVER_CLASS_NAME = "org.postgresql.Driver"; //$NON-NLS-1$

    /**
     * Built once in the constructor and returned by every run call.
     */
    private final Driver sqlserverDriver;

    /**
     * The class is loaded and initialised through the module context's class loader, so the driver
     * must be visible to that loader. A missing class or failed instantiation throws from this
     * constructor.
     */
    public PostgreSQLGetDriverAction(DataProcessingModuleContext context) throws Exception {
        sqlserverDriver = (Driver)
        Class.forName("org.postgresql.Driver", true, context.getClassLoader()).newInstance(); //$NON-NLS-1$
    }

    /**
     * The result does not depend on the configuration, context or factory passed in.
     */
    public Driver run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {

        return sqlserverDriver;
    }
}
