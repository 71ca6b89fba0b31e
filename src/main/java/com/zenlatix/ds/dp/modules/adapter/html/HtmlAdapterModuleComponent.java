/*
 * Declares the HTML adapter module component to the host. It checks the license under the name
 * "HTML Adapter" with a fixed list of package types, and it offers no resource factories. It
 * offers the HTML file output factory and the HTML string output factory, each only when the
 * license manager allows that factory's operation key. Both license calls fetch the LicenseManager
 * proxy from the component context at call time.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class HtmlAdapterModuleComponent extends AdapterModuleComponent {

	private static final String MODULE_COMPONENT_NAME = "HTML Adapter";

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = getContext()
				.getProxy(LicenseManager.class);
		licenseManager.checkLicense(getModuleComponentName(),
				getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return MODULE_COMPONENT_NAME;
	}
	
	/**
	 * Passed unchanged to checkLicense, and a new array is built on each call.
	 */
	private int[] getPermittedPackageType() {
		return new int[] { 4, 5, 2 };
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[0];
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		LicenseManager licenseManager = getContext().getProxy(
				LicenseManager.class);
		List<OperationFactory> ofl = new ArrayList<OperationFactory>();
		// Each operation key is checked on its own, so the result may hold both factories, one of
		// them, or none as an empty array.
		if (licenseManager.checkOperation(getModuleComponentName(),
				"put_data")) {
			ofl.add(new PutHtmlDataOperationFactory());
		}
		if (licenseManager.checkOperation(getModuleComponentName(),
				"write_html_string_data")) {
			ofl.add(new WriteHtmlToStringOperationFactory());
		}
		return ofl
				.toArray(new OperationFactory[0]);
	}
}
