package com.zenlatix.ds.dp.modules.adapter.db.oracle;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OraclePutTableByLoaderOperationFactory;
import com.zenlatix.ds.dp.spi.OperationFactory;

/**
 * Module entry point of the Oracle adapter's operations (module "oracle_adapter"): it offers the
 * shared JDBC operations and the loader operation on the connection resources of the version
 * modules (oracle12cr2_adapter, xa_oracle12cr2_adapter), and no resources of its own.
 */
public class OracleAdapterModuleComponent extends DBAdapterModuleComponent {

    /**
     * Matches the connection resource names of the version modules, e.g.
     * "oracle12cr2_adapter:jdbc_thin_connection" or "xa_oracle12cr2_adapter:xa_thin_connection".
     */
    private static final String CONNECTION_RESOURCE_NAME_REGEX = "(xa_)?oracle[\\w]*_adapter:.*_connection";

    /**
     * Uses the same component name and package type codes as Oracle12cR2AdapterModuleComponent, so
     * both modules are checked against the same licence.
     */
    public void checkLicense() throws Exception {
        // The same licence component as the version modules.
        LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName() {
        // Must match the version module's name for the licence check to agree.
        return "Oracle Adapter";
    }

    /**
     * Package type codes under which this adapter is licensed, as for oracle12cr2_adapter.
     */
    private int[] getPermittedPackageType() {
        // The same pair as Oracle12cR2AdapterModuleComponent. Keep the two lists equal.
        return new int[] { 5, 2 };
    }

    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        // The shared JDBC factories come first and the loader factory last, all bound to the same
        // resource name pattern. For example, 4 shared factories give 5 entries, with the loader
        // at index 4.
        OperationFactory[] db = createDBOperationFactories(CONNECTION_RESOURCE_NAME_REGEX);
        OperationFactory[] factories = new OperationFactory[db.length + 1];
        System.arraycopy(db, 0, factories, 0, db.length);
        factories[db.length] = new OraclePutTableByLoaderOperationFactory(CONNECTION_RESOURCE_NAME_REGEX);
        return factories;
    }
}
