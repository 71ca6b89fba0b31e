/*
 * Customizes the generic adapter module component for a SQL Server connection adapter. It checks
 * the license through the kernel license manager, confirms that the JDBC driver class can be
 * found, and exposes one connection resource factory. Each step draws on the module context that
 * the superclass supplies.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2000;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * SQL Server 2000 customization class.
 */
public class SQLServer2000AdapterModuleComponent 
extends AdapterModuleComponent {

    public void checkLicense() 
    throws Exception {
        LicenseManager manager = getContext().getProxy(LicenseManager.class);
        // Any exception from the license manager reaches the caller unchanged.
        manager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return "SQL Server Adapter";
    }
    
    private int[] getPermittedPackageType() {
        return new int[] {5, 
                2};             
    }
    
    public void checkLibraries() throws Exception {
        try {
            // Passing false loads the class without running its static initializer, so this only
            // tests whether the module's class loader can find the driver.
            Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver", false, getContext().getClassLoader());
        } catch (Exception e) {
            // Any exception during the lookup, not only a missing class, is reported as needing
            // these three jar files.
            throw new LibraryIsRequiredException(new String[] {
                "msbase.jar", 
                "mssqlserver.jar",
                "msutil.jar",                
            });
        }
    }

    public ResourceFactory[] getResourceFactories() 
    throws Exception {
        return new ResourceFactory[] {
            new SQLServer2000ConnectionResourceFactory(getContext())
        };
    }
}
