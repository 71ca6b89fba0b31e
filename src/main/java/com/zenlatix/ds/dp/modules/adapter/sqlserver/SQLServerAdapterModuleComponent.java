/*
 * Registers SQL Server operations with the data-processing framework. checkLicense asks the
 * LicenseManager proxy about this component and its permitted package types. getOperationFactories
 * asks about each operation in turn and adds one factory for each one that passes, each factory
 * bound to a regex of connection resource names.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteProcedureOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteUpdateQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.GetTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServerExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServerPutTableByLoaderOperationFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.util.ArrayList;
import java.util.List;

public class SQLServerAdapterModuleComponent extends AdapterModuleComponent {
	/**
	 * Matches names such as sqlserver2008_adapter:x_connection; the group covers the ODBC and
	 * native variants, and any text may sit between the colon and _connection.
	 */
	private static final String DEFAULT_CONNECTION_RESOURCE_NAME_REGEX = "sqlserver(_odbc|2005_odbc|2008_odbc|2000|2005|2008)_adapter:.*_connection";
	/**
	 * Narrower set: only the 2005 and 2008 native variants match, so 2000 and every _odbc resource
	 * are excluded.
	 */
	private static final String BULK_INSERT_CONNECTION_RESOURCE_NAME_REGEX = "sqlserver(2005|2008)_adapter:.*_connection";

	private static final String MODULE_COMPONENT_NAME = "SQL Server Adapter";

	/**
	 * Any exception from the proxy lookup or the check propagates unchanged.
	 */
	public void checkLicense() throws Exception {
		// Get the license manager proxy
		LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());

	}

	private String getModuleComponentName() {
		return MODULE_COMPONENT_NAME;
	}

	// Package type codes for which this adapter is licensed
	private int[] getPermittedPackageType() {
		return new int[] { 5, 2 };
	}

	/**
	 * Both lists are built in the fixed order below, and only passing operations are included; if
	 * none passes, the result is an empty array, not null.
	 */
	public OperationFactory[] getOperationFactories() throws Exception {
		DataProcessingModuleContext context = getContext();
		context.log();

		LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);

		List<OperationFactory> ofl = new ArrayList<OperationFactory>();

		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_table_data"))
			ofl.add(new GetTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));

		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "execute_select_query"))
			ofl.add(new SQLServerExecuteSelectQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));
		
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_table_data"))
			ofl.add(new PutTableDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX,context));

		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "execute_update_query"))
			ofl.add(new ExecuteUpdateQueryOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX,context));

		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "execute_procedure_query"))
			ofl.add(new ExecuteProcedureOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX));

		// Only this factory uses the narrower regex, so bulk loading is offered for 2005 and 2008
		// native connections alone.
		if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_table_by_loader"))
			ofl.add(new SQLServerPutTableByLoaderOperationFactory(BULK_INSERT_CONNECTION_RESOURCE_NAME_REGEX,context));

		return ofl.toArray(new OperationFactory[0]);
	}
}
