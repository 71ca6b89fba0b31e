/*
 * Registers the variable-length adapter with the platform and gates its parts by license. The
 * license manager is asked, per operation name, whether get_data and put_data are permitted. Only
 * permitted ones get their resource factory and operation factory returned. Each method fetches
 * the license manager from the context proxy when called.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/** Variable Length Adapter Module部品です. */
public class VariableLengthAdapterModuleComponent extends AdapterModuleComponent {

	/**
	 * The module name is both the name sent in the license check and the name sent in each
	 * per-operation check below.
	 */
	private static final String MODULE_COMPONENT_NAME = "Variable Length Adapter";

	/** ライセンスを確認します. */
	public void checkLicense() throws Exception {
		// Throws from the license manager if the module is not licensed for the permitted package
		// types.
		LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	/** モジュールコンポーネント名を返します. */
	private String getModuleComponentName() {
		return MODULE_COMPONENT_NAME;
	}

	/** 利用可能なパッケージタイプを返します. */
	private int[] getPermittedPackageType() {
		// A single permitted package type value is sent with the license check.
		return new int[]{ 5 }; 
	}

	/** メタデータを取得します. */
	public DataProcessingModuleComponentMetaData getMetaData() throws Exception {

		DataProcessingModuleComponentMetaData meta = new DataProcessingModuleComponentMetaData(this, getContext());
		meta.setLabel(Res.getString(Res.MODULE_LABEL));

		return meta;
	}

	/** Resourceを生成するFactoryを取得します. */
	public ResourceFactory[] getResourceFactories() throws Exception {

		LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);
		List<ResourceFactory> rfl = new ArrayList<ResourceFactory>();
		// Each operation is checked on its own, so with only put_data licensed the array holds
		// just the put resource factory, and with neither it is empty.
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_data")) { 
			rfl.add(new GetVariableLengthAdapterResourceFactory());
		}
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_data")) { 
			rfl.add(new PutVariableLengthAdapterResourceFactory());
		}

		// A zero-length array is passed so toArray allocates one of the right size and type.
		return rfl.toArray(new ResourceFactory[0]);
	}

	/** Operation作業を生成するFactoryを取得します. */
	public OperationFactory[] getOperationFactories() throws Exception {
		
		LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);
		List<OperationFactory> ofl = new ArrayList<OperationFactory>();
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_data")) { 
			// Only the read factory gets component properties, which are read from the context
			// each time this method runs.
			ofl.add(new GetVariableLengthDataOperationFactory(
					new ComponentProperties(getContext()).getComponentProperties()));
		}
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_data")) { 
			ofl.add(new PutVariableLengthDataOperationFactory());
		}

		return ofl.toArray(new OperationFactory[0]);
	}
}
