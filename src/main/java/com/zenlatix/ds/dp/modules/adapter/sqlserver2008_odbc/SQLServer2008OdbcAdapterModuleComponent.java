/*
 * Registers the SQL Server ODBC adapter module. checkLicense asks the context's LicenseManager
 * proxy to approve a fixed component name against a fixed set of package types.
 * getResourceFactories supplies one connection resource factory bound to the same context.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class SQLServer2008OdbcAdapterModuleComponent extends DBAdapterModuleComponent {
	public void checkLicense() throws Exception {
		LicenseManager licenseManager = this.getContext().getProxy (LicenseManager.class);
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return "SQL Server Adapter"; //$NON-NLS-1$
	}
	
	private int[] getPermittedPackageType(){
		return new int[]{5, 2};
	}
	
	@Override
	public ResourceFactory[] getResourceFactories() throws Exception {
		// A new factory is built on each call rather than a shared one being returned.
		return new ResourceFactory[] {
			new SQLServer2008OdbcConnectionResourceFactory(getContext())
		};
	}
	
}
