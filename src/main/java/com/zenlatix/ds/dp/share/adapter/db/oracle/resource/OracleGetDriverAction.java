/*
 * Loads the Oracle JDBC driver class through the module's class loader once, when the action is
 * built, and hands out that same Driver instance on every run.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

public class OracleGetDriverAction implements Actions.GetDriver {

    public static final String DRIVER_CLASS_NAME = "oracle.jdbc.driver.OracleDriver";

    private final Driver oracleDriver;

    public OracleGetDriverAction(DataProcessingModuleContext context) throws Exception {
        // forName with initialize set to true runs the class's static setup; a missing class or
        // failed instantiation makes the constructor throw, so the action cannot exist without a
        // driver.
        oracleDriver = (Driver) Class.forName(DRIVER_CLASS_NAME, true, context.getClassLoader()).newInstance();
    }

    @Override
    public Driver run(ResourceConfiguration conf, ResourceContext resourceContext,
            JDBCConnectionResourceFactory factory) {

        // The configuration, context and factory arguments are ignored.
        return oracleDriver;
    }

}
