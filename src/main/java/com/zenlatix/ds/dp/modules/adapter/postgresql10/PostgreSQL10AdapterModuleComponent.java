package com.zenlatix.ds.dp.modules.adapter.postgresql10;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * Module entry point for the PostgreSQL adapter; it supplies a connection resource factory but
 * registers no operation factories.
 */
public class PostgreSQL10AdapterModuleComponent extends DBAdapterModuleComponent
{
	public void checkLicense() throws Exception
	{
		// The license check is delegated to the kernel's LicenseManager with this module's name
		// and the package types allowed to run it.
		LicenseManager lm = getContext().getProxy (LicenseManager.class);
		// PostgreSQL Adapter 가 해당 패키지에 포함되어있는지 체크 필요
		lm.checkLicense (getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName()
	{
		return "PostgreSQL Adapter";
	}

	/**
	 * Package type codes under which this adapter is licensed; only 5 is listed.
	 */
	private int[] getPermittedPackageType()
	{
		return new int []{
				5,
		};
	}

	@Override
	public ResourceFactory[] getResourceFactories() throws Exception
	{
		return new ResourceFactory[]
				{
		                new PostgreSQL10ConnectionResourceFactory (getContext())
				};
	}

	@Override
	public OperationFactory[] getOperationFactories() throws Exception
	{
		// Empty on purpose: the operations on this module's resource come from the PostgreSQL adapter
		// module (postgresql_adapter, PostgreSQLAdapterModuleComponent), not from this module.
		return new OperationFactory[]
				{
				};
	}
}
