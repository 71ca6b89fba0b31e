/*
 * Plugs the SQL Server adapter into the module framework. It checks the module's license through
 * the context's LicenseManager proxy and confirms that the JDBC driver class can be found on the
 * module class loader. It supplies a single connection resource factory, built with the same
 * context.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2005;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class SQLServer2005AdapterModuleComponent extends AdapterModuleComponent {
	public void checkLicense() throws Exception {
		LicenseManager lm = getContext().getProxy(
				LicenseManager.class);
		lm.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return "SQL Server Adapter";
	}

	private int[] getPermittedPackageType() {
		return new int[] { 5, 2 };
	}

	public void checkLibraries() throws Exception {
		try {
			// Passing false loads the driver class without initializing it, so only its presence
			// is tested.
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver", false,
					getContext().getClassLoader());
		} catch (Exception e) {
			throw new LibraryIsRequiredException(
					new String[] { "sqljdbc.jar" });
		}
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] { new SQLServer2005ConnectionResourceFactory(
				getContext()) };
	}
}
