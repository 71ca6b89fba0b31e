/*
 * Declares the licensing contract for the kernel: checking a module against restriction values,
 * asking whether a component allows an operation, reporting the licensed package, and listing or
 * looking up licensed components. Components are offered as three arrays whose names and comments
 * match the type constants in Component, and single components can be found by component name or
 * module name.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.common.license.LicenseException;

public interface LicenseManager {

    /**
     * A fixed component name, shared by every implementation through this interface.
     */
    public static final String SERVER_COMPONENT_NAME = "DataSpiderServer"; 
    
    public void prepareCheckLicense(String module);

    /**
     * Declared to throw plain Exception as well as LicenseException, so callers must catch
     * Exception.
     */
    public void checkLicense(String module, int[] restrictions)
            throws LicenseException,
                Exception;

    public void tearDownCheckLicense();

    public boolean checkOperation(String component, String operation);

    /**
     * Returns the license package type.
     * 
     * @return
     * @throws LicenseException
     */
    public com.zenlatix.ds.common.license.Package getLicensePackageType()
            throws LicenseException,
                Exception;

    /**
     * TYPE_SERVER_COMPONENT
     * 
     * @return
     * @throws LicenseException
     */
    public Component[] getServerComponents()
            throws LicenseException,
                Exception;

    /**
     * TYPE_STANDARD_COMPONENT
     * 
     * @return
     * @throws LicenseException
     */
    public Component[] getStandardComponents()
            throws LicenseException,
                Exception;

    /**
     * TYPE_OPTION_COMPONENT
     * 
     * @return
     * @throws LicenseException
     */
    public Component[] getOptionComponents()
            throws LicenseException,
                Exception;

    /**
     * Looks up one component by its own name, unlike the next method, which looks it up by module
     * name.
     */
    public Component getComponent(String componentName);

    public Component getComponentByModuleName(String componentModuleName);
}
