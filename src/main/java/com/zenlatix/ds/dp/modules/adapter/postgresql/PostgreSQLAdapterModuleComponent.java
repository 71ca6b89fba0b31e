package com.zenlatix.ds.dp.modules.adapter.postgresql;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;

/**
 * Module entry point of the PostgreSQL adapter's operations (module "postgresql_adapter"): it
 * offers the shared JDBC operations on the connection resources of the version modules
 * (postgresql83_adapter, postgresql10_adapter), and no resources of its own.
 */
public class PostgreSQLAdapterModuleComponent extends DBAdapterModuleComponent
{
	/**
	 * Matches the connection resource names of the version modules, e.g.
	 * "postgresql10_adapter:jdbc_thin_connection".
	 */
	private static final String CONNECTION_RESOURCE_NAME_REGEX = "postgresql[\\d]*_adapter:.*_connection";

	public void checkLicense() throws Exception
	{
		// The same licence component as the version modules.
		LicenseManager lm = getContext().getProxy (LicenseManager.class);
		lm.checkLicense (getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName()
	{
		return "PostgreSQL Adapter";
	}

	/**
	 * Package type codes under which this adapter is licensed, as for postgresql10_adapter.
	 */
	private int[] getPermittedPackageType()
	{
		// Matches postgresql10_adapter's list; postgresql83_adapter passes an empty one.
		return new int []{
				5,
		};
	}

	@Override
	public OperationFactory[] getOperationFactories() throws Exception
	{
		// Operations bind by resource name, so any module whose connection resource matches
		// "postgresqlN_adapter:..._connection" gets them without a change here.
		return createDBOperationFactories (CONNECTION_RESOURCE_NAME_REGEX);
	}
}
