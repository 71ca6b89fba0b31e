/*
 * Registers the CSV adapter with the kernel through the LicenseManager taken from the context.
 * checkLicense asks whether the module may run under its permitted package types, and
 * getOperationFactories builds the read and write factories only for the operations the licence
 * allows. The module offers no resource factories.
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The module component of the CSV adapter: offers the read ("get_data") and write ("put_data")
 * operations the licence permits.
 */
public class CSVAdapterModuleComponent extends AdapterModuleComponent {

	private static final String MODULE_COMPONENT_NAME = "CSV Adapter";

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = getContext()
				.getProxy(LicenseManager.class);
		licenseManager.checkLicense(MODULE_COMPONENT_NAME, getPermittedPackageType());
	}

	private int[] getPermittedPackageType() {
		// A new array is built on each call, so no caller shares one instance.
		return new int[] { 4, 5, 2 };
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[0];
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		LicenseManager licenseManager = getContext().getProxy(
				LicenseManager.class);
		List<OperationFactory> factories = new ArrayList<OperationFactory>();
		// Each operation is checked on its own, so the result may hold no factory, one, or both,
		// with read before write.
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_data")) {
			factories.add(new GetCSVDataOperationFactory());
		}
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_data")) {
			factories.add(new PutCSVDataOperationFactory());
		}
		return factories.toArray(new OperationFactory[factories.size()]);
	}
}
