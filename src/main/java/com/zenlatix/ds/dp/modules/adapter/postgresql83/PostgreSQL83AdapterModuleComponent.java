package com.zenlatix.ds.dp.modules.adapter.postgresql83;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * <code>PostgreSQL83AdapterModuleComponent</code> is a module component class
 * to configure PostgreSQL components.
 *
 */
public class PostgreSQL83AdapterModuleComponent extends DBAdapterModuleComponent {

	public void checkLicense() throws Exception {
		// The license manager is obtained from the module context, so the context must be set
		// before this is called.
		LicenseManager licenseManager = super.getContext().getProxy(
				com.zenlatix.ds.common.kernel.modules.LicenseManager.class);
		licenseManager.checkLicense(this.getModuleComponentName(),
				this.getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return "PostgreSQL Adapter";
	}

	private int[] getPermittedPackageType() {
		// No permitted package types are passed; what an empty list means is decided by the
		// license manager.
		return new int[] {};
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] {
			new PostgreSQL83ConnectionResourceFactory(this.getContext()) };
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		// This adapter contributes a connection resource only and no operations; the PostgreSQL
		// adapter module (postgresql_adapter) offers the operations on it.
		return new OperationFactory[] {};
	}
}
