package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

/**
 * Loads the MySQL driver through the module's class loader, once per action instance.
 */
public class MySQLGetDriverAction implements Actions.GetDriver {
    /** Driver class name */
    public static final String DRIVER_CLASS_NAME = "com.mysql.jdbc.Driver"; //$NON-NLS-1$

    private final Driver mysqlDriver;

    /**
     * Constructor.
     * 
     * @param ctx the context whose class loader loads the driver.
     */
    public MySQLGetDriverAction(DataProcessingModuleContext ctx) throws Exception {
        // initialize once
        mysqlDriver = getDriver(ctx);
    }

    protected Driver getDriver(DataProcessingModuleContext ctx)
        throws Exception {
        // Loads the class by name with the module loader, so the driver jar only needs to be
        // visible to that loader. A missing class or a failed instantiation is thrown out of the
        // constructor.
        return (Driver) Class.forName(DRIVER_CLASS_NAME, true,
                ctx.getClassLoader()).newInstance();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.share.adapter.db.resource.Actions.GetDriver#run(com.zenlatix.ds.dp.spi.ResourceConfiguration,
     *      com.zenlatix.ds.dp.spi.ResourceContext,
     *      com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory)
     */
    public Driver run(ResourceConfiguration conf, ResourceContext context,
            JDBCConnectionResourceFactory factory) {
        // the driver created in the constructor is shared by all calls
        return mysqlDriver;
    }
}
