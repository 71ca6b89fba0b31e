package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.common.license.LicenseException;

/**
 * This interface provides control of DataSpider Licenses.
 *
 */
public interface LicenseManager {
	/**
	 * The name is computed once, when the interface is initialised, by appending "Server" to the
	 * production abbreviation.
	 */
	public static final String SERVER_COMPONENT_NAME = LocalSystem
			.getProductionAbbreviation() + "Server";

				/**
				 * The three check methods are declared as a sequence: prepare for a module, check
				 * it, then tear down.
				 */
				public void prepareCheckLicense(String moduleName);
				/**
				 * The options are passed as a plain int array, so their meaning is defined by the
				 * implementation.
				 */
				public void checkLicense(String moduleName, int options[]) throws LicenseException, Exception;
				public void tearDownCheckLicense();
				
				public boolean checkOperation(String operation, String value);
				
				// control methods
				public com.zenlatix.ds.common.license.Package getLicensePackageType() throws LicenseException,
					Exception;
				
				public Component[] getServerComponents() throws LicenseException, Exception;
				
				public Component[] getStandardComponents() throws LicenseException, Exception;
				
				public Component[] getOptionComponents() throws LicenseException, Exception;
				
				// evaluation methods
				public Component getComponent(String strComponentName);
				
				/**
				 * get the component from module name
				 * for example:
				 * It will return the proper component given the module name "dsrt_jdbc"
				 * @param moduleName
				 * @return the component for the module
				 */
				public Component getComponentByModuleName(String moduleName);

				/**
				 * Reseller
				 * @param cmp exists in this.components
				 * @return true if the component is of the reseller type
				 */
				public boolean isResellerComponentType(Component cmp);
				
				/**
				 * Product
				 * @param cmp exists in this.components
				 * @return true if the component is of the product type
				 */
				public boolean isProductComponentType(Component cmp);

				/**
				 * OEM
				 * @param cmp exists in this.components
				 * @return true if the component is of the OEM type
				 */
				public boolean isOEMComponentType(Component cmp);

				/**
				 * Group CPU
				 * @param cmp exists in this.components
				 * @return true if the component is of the group CPU type
				 */
				public boolean isGroupCPUComponentType(Component cmp);
				
				/**
				 * Rental
				 * @param cmp exists in this.components
				 * @return true if the component is of the rental type
				 */
				public boolean isRentalComponentType(Component cmp);
}
