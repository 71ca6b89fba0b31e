package com.zenlatix.ds.dp.modules.adapter.mysql;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.share.adapter.db.mysql.resource.MySQLGetDriverAction;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * Module entry point of the MySQL adapter (module "mysql_adapter"): its connection resource
 * "jdbc_thin_connection" and the shared JDBC operations on it. It also serves MariaDB servers.
 */
public class MySQLAdapterModuleComponent extends DBAdapterModuleComponent {

    /**
     * Matches the connection resource names of MySQL modules, e.g. "mysql_adapter:jdbc_thin_connection".
     */
    private static final String CONNECTION_RESOURCE_NAME_REGEX = "mysql[\\d]*_adapter:.*_connection";

    /**
     * The component name and package types are passed as they stand; the license manager decides
     * the outcome.
     */
    public void checkLicense() throws Exception {
        LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return "MySQL Adapter";
    }

    /**
     * Package type codes under which this adapter is licensed, as for the PostgreSQL adapter.
     */
    private int[] getPermittedPackageType() {
        return new int[] { 5 };
    }

    /**
     * The JDBC driver (MySQL Connector/J) is not part of the product; it must be visible to the
     * module's class loader.
     */
    public void checkLibraries() throws Exception {
        try {
            // Passing false loads the class without initializing it, only to test that it is
            // reachable.
            Class.forName(MySQLGetDriverAction.DRIVER_CLASS_NAME, false, getContext().getClassLoader());
        } catch (final Exception e) {
            // The caught exception is not attached; only the jar name is reported.
            throw new LibraryIsRequiredException(new String[] { "mysql-connector-j.jar" });
        }
    }

    @Override
    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] { new MySQLAdapterConnectionResourceFactory(getContext()) };
    }

    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        // The pattern also matches numbered module names, e.g.
        // "mysql8_adapter:jdbc_thin_connection".
        return createDBOperationFactories(CONNECTION_RESOURCE_NAME_REGEX);
    }
}
