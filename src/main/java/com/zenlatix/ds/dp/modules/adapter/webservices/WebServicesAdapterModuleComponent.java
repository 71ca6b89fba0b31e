/*
 * Registers the web services adapter with the data processing framework. It checks the license for
 * this module name, supplies a single resource factory, and exposes the data-fetch operation
 * factory only when the license manager permits its "get_data" operation.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class WebServicesAdapterModuleComponent extends AdapterModuleComponent {

	private static final String MODULE_COMPONENT_NAME = "Web Services Adapter";

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);

		// Module name and permitted package types come from the two private helpers below;
		// getOperationFactories reuses the same name.
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	/**
	 * ライセンス認証の対象となるモジュール名を返します。
	 *
	 * @return モジュール名
	 */
	private String getModuleComponentName() {
		return MODULE_COMPONENT_NAME;
	}

	/**
	 * ライセンス認証の対象となる許可パッケージ種別を返します。
	 *
	 * @return 許可パッケージ種別
	 */
	private int[] getPermittedPackageType() {
		// Each call returns a fresh array holding the single permitted package type.
		return new int[]{5};
	}

	@Override
	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] {new WebServicesResourceFactory()};
	}

	@Override
	public OperationFactory[] getOperationFactories() throws Exception {
		LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);
		List<OperationFactory> ofl = new ArrayList<OperationFactory>();
		if (licenseManager.checkOperation(getModuleComponentName(),
				"get_data")) {
			ofl.add(new GetWebServicesOperationFactory());
		}

		// When the operation is not licensed the array is empty rather than null.
		return ofl.toArray(new OperationFactory[0]);
	}

	@Override
	public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
		DataProcessingModuleComponentMetaData meta = new DataProcessingModuleComponentMetaData(
				this, getContext());
		meta.setLabel(Messages.getString("module.label"));
		return meta;
	}

}
