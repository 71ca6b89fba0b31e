/*
 * Registers the Lotus Domino adapter module. It checks the license through the context's
 * LicenseManager proxy, using a fixed component name and package-type list. It supplies one
 * resource factory and no operation factories.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino80;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class LotusDomino80AdapterModuleComponent
    extends AdapterModuleComponent {

    /**
     * Any exception from the proxy lookup or the license check propagates to the caller unhandled.
     */
    public void checkLicense() throws Exception {
        LicenseManager licenseManager = getContext().getProxy(
            LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(),
                                    getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return "Lotus Domino Adapter";
    }

    private int[] getPermittedPackageType() {
        // An empty array is what gets passed to checkLicense as the permitted package types.
        return new int[0];
    }

    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] {new LotusDomino80ResourceFactory()};
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        return new OperationFactory[0];
    }
}
