/*
 * Registers the Lotus Domino adapter module with its host. checkLicense asks the kernel's license
 * manager to validate the module's fixed component name against its permitted package types. The
 * module supplies one resource factory and no operation factories.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino85;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class LotusDomino85AdapterModuleComponent extends AdapterModuleComponent {

    /**
     * Throw Exception, On Invalid License
     */
    public void checkLicense() throws Exception {
        // The license manager is fetched from the module context on every call, not cached.
        LicenseManager m = getContext().getProxy(LicenseManager.class);
        m.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return "Lotus Domino Adapter";
    }

    private int[] getPermittedPackageType() {
        // The array is empty, so no package types are listed; the license manager decides what
        // that means.
        return new int[] {
        };
    }

    public ResourceFactory[] getResourceFactories() throws Exception {
        // A new factory instance is built on each call.
        return new ResourceFactory[] {
                new LotusDomino85ResourceFactory()
        };
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        return new OperationFactory[] {
                // none.
        };
    }
}
