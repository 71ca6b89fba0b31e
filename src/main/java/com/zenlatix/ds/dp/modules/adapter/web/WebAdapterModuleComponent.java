/*
 * Plugs the web adapter into the platform: it checks the license for the Web Adapter component and
 * hands out the resource and operation factories. Both factory lists depend on whether the
 * migration kit is installed, which is asked of MigrationManager on each call. With the kit, a
 * rule definition resource factory and a data specification operation factory are added for
 * compatibility. Fresh factory instances are built on every call.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.modules.adapter.web.compat.DataSpecificationOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.web.compat.WebRuleDefinitionResourceFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * Adapter Module Component
 *
 */
public class WebAdapterModuleComponent
        extends AdapterModuleComponent {

    /**
     * Delegates to the LicenseManager obtained from the context, passing the component name and
     * the permitted package types.
     */
    public void checkLicense() throws Exception {
        LicenseManager licenseManager = getContext().
                                        getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(),
                                    getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return "Web Adapter";
    }

    private int[] getPermittedPackageType() {
        // A new empty array is returned on each call.
        return new int[0];
    }

    public ResourceFactory[] getResourceFactories() throws Exception {
		// Migration Check
        MigrationManager migrationManager = getContext().
                                            getProxy(MigrationManager.class);
        // Without the migration kit only the web server resource factory is offered.
        if (migrationManager.isMigrationKitInstalled() == false) {
            return new ResourceFactory[] {
                       new WebServerResourceFactory()
                   };
        }

        return new ResourceFactory[] {
                   new WebServerResourceFactory(),
				   new WebRuleDefinitionResourceFactory()
               };
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        // Check Migration Capabilities
        MigrationManager migrationManager = getContext().
                                            getProxy(MigrationManager.class);
        
        // Without the migration kit the four macro-mode factories are returned; with it the data
        // specification factory is appended as a fifth.
        if (migrationManager.isMigrationKitInstalled() == false) {
            return new OperationFactory[] {
						   new MacroModeDataWithParameterOperationFactory(),
						   new MacroModeDataWithFileOperationFactory(),
						   new MacroModeFileWithParameterOperationFactory(),
						   new MacroModeFileWithFileOperationFactory()
                   };
        }
        return new OperationFactory[] {
                   new MacroModeDataWithParameterOperationFactory(),
                   new MacroModeDataWithFileOperationFactory(),
                   new MacroModeFileWithParameterOperationFactory(),
                   new MacroModeFileWithFileOperationFactory(),
				   // Compatibility Feature
				   new DataSpecificationOperationFactory()
               };
    }
}
