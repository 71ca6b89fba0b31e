/*
 * Registers this adapter module's operation factories and hides the module by marking its metadata
 * invisible. `getOperationFactories` reads the component properties, the RDB module resource
 * properties and adapter.properties on each call. It hands one shared `DBUtilAdapterProperties`
 * instance to every factory that takes one, so they all see the same fetch size and timeout. Each
 * factory that takes a name regex gets the same one, which limits its operations to resources
 * whose names start with "_adapter:".
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationFactory;

public class DBUtilAdapterModuleComponent extends AdapterModuleComponent {

	/**
	 * Matches any resource name beginning with "_adapter:", including that prefix alone.
	 */
	private static final String RESOURCE_NAME_REGEX = "_adapter:.*";

	@Override
	public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
		DataProcessingModuleComponentMetaData meta = super.getMetaData();
		meta.setVisible(false);

		return meta;
	}

	@Override
	public OperationFactory[] getOperationFactories() throws Exception {
		DataProcessingModuleContext context = getContext();
		ComponentProperties props = new ComponentProperties(context);
		// Only the specific-table-data factory receives these RDB module resource properties.
		RdbModuleResourcePropertiesCollection rdbModuleResourceProperties = RdbModuleResourcePropertiesCollection.create(context, props);
		// Defaults to false when compat.eaconnect is unset; only the status-column factory
		// receives the flag.
		boolean compatEAConnect = props.getBooleanProperty("compat.eaconnect", Boolean.FALSE.toString());
		DBUtilAdapterProperties adapterProps = new DBUtilAdapterProperties(context);

		OperationFactory[] factories = new OperationFactory[] {
			new GetTableNamesOperationFactory(RESOURCE_NAME_REGEX),
			new GetRDBModuleNamePrefixesOperationFactory(),
			new GetColumnNamesOperationFactory(RESOURCE_NAME_REGEX, adapterProps),
			new GetColumnObjectsOperationFactory(RESOURCE_NAME_REGEX),
			new GetSpecificTableDataOperationFactory(RESOURCE_NAME_REGEX, adapterProps, rdbModuleResourceProperties),
			new CheckStatusColumnOperationFactory(RESOURCE_NAME_REGEX, adapterProps),
			new UpdateSpecificTableDataOperationFactory(RESOURCE_NAME_REGEX, adapterProps),
			new GetStatusColumnOperationFactory(RESOURCE_NAME_REGEX, adapterProps, compatEAConnect),
			new GetTableStructureOperationFactory(RESOURCE_NAME_REGEX, adapterProps),
			new Native2JDBCTypeOperationFactory(RESOURCE_NAME_REGEX),
			new ExecuteSelectQueryOperationFactory(RESOURCE_NAME_REGEX, adapterProps),
		};

		return factories;
	}
}
