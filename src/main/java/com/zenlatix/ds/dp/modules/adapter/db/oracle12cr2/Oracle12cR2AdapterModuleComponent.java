/*
 * Plugs the Oracle adapter into the module system. It checks the license through the context's
 * LicenseManager proxy, using its component name and permitted package types. It also confirms
 * that the module's class loader can find the Oracle JDBC driver, and it exposes a single
 * thin-connection resource factory.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle12cr2;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class Oracle12cR2AdapterModuleComponent extends DBAdapterModuleComponent {

    public void checkLicense() throws Exception {
        final LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return "Oracle Adapter";
    }

    private int[] getPermittedPackageType() {
        return new int[] { 5, 2 };
    }

    public void checkLibraries() throws Exception {
        try {
            // Passing false skips static initialization, so this only tests that the driver class
            // can be reached. Any exception here is reported as a missing ojdbc8.jar.
            Class.forName("oracle.jdbc.driver.OracleDriver", false, getContext().getClassLoader());
        } catch (final Exception e) {
            throw new LibraryIsRequiredException(new String[] { "ojdbc8.jar" });
        }
    }

    @Override
    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] { new Oracle12cR2ThinConnectionResourceFactory(getContext()) };
    }

    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        // An empty array, so this adapter contributes resources but no operations.
        return new OperationFactory[0];
    }

}
