/*
 * Provides shared parameter-editing pieces for table operation factories: helpers that test Data
 * Loader update support and list unique, non-nullable columns, two observers that pass parameter
 * changes to subclass hooks, and a schema refresh action. Each observer hands an empty list to its
 * hook and returns whatever keys the hook added. The refresh handler reconnects the CONNECTION
 * resource, rebuilds the type rows through getNewValues and compares them with the stored
 * TYPE_TABLE. On any difference it restarts that connection's default pool and reports TABLE_NAME
 * as updated. Every outcome, failures included, comes back as a dialog response.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWConnectionWrapper;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

abstract public class DrSumTableDataOperationFactory extends DrSumOperationFactoryImpl {

	/**
	 * Tells whether the server of the connection can run Data Loader updates.
	 */
	protected boolean isDataLoaderUpdateSupported(DrsumConnectionResource resource) throws Exception {
		return resource.getDWConnection().getDataLoaderSupportOption() == DWConnectionWrapper.DataLoaderSupportOption.ENABLED;
	}

	/**
	 * Returns the columns of a table that are unique and not nullable (those that can key a Data
	 * Loader update), as items of their names.
	 */
	protected Item[] getUniqueAndNotNullColumns(DrsumConnectionResource resource, String tableName) throws Exception {
		List<Item> items = new ArrayList<Item>();
		// Keeps the schema's column order and lists each match by its display name, so a table
		// without such columns yields an empty array.
		for (DWColumnInfoWrapper column : resource.getDbiConnectionEx().getSchema(tableName)) {
			if (column.isUnique() && !column.nullable()) {
				items.add(new Item(column.get_m_sDisplay()));
			}
		}
		return items.toArray(new Item[items.size()]);
	}
	/**
	 * Parameter key whose value the refresh handler reads, resets and lists as updated.
	 */
	final static String KEY_TABLE_NAME = "TABLE_NAME";

	public DrSumTableDataOperationFactory(String connectionResourceNameRegex, Properties props) {
		super(connectionResourceNameRegex, props);
	}
	
	/**
	 * Hook for TableNameObserver: append to updateKeyList the keys of parameters that must be
	 * reloaded after the table name changes.
	 */
	abstract protected void tableNameChanged(List<String> updateKeyList, OperationConfigurator configurator, SimpleParameter parameter) ;

	abstract protected void resourceValueChanged( List<String> updateKeyList, OperationConfigurator configurator);

	/**
	 * Must build rows shaped like the stored TYPE_TABLE, since the refresh handler compares them
	 * cell by cell with the old rows.
	 */
	abstract protected String[][] getNewValues(DrsumConnectionResource resource, String tableName) throws Exception;
	
	protected class ResourceObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject object, Configurator configurator) throws Exception {
			List<String> updateKeyList = new ArrayList<String>();
			resourceValueChanged(updateKeyList, (OperationConfigurator) configurator);
			return updateKeyList.toArray(new String[0]);
		}
	}


	protected class TableNameObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			List<String> updateKeyList = new ArrayList<String>();
			tableNameChanged(updateKeyList, (OperationConfigurator) configurator, (SimpleParameter) parameter);
			return updateKeyList.toArray(new String[0]);
		}
	}
	
	@SuppressWarnings("deprecation")
	protected class RefreshActionHandler implements ParameterActionHandler {
		/**
		 * A missing resource throws ResourceNotFoundException, which the catch below turns into an
		 * error dialog like any other failure.
		 */
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
			OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
			OperationContext context = ((OperationConfigurator) configurator).getContext();
			ParameterActionResponse res = new ParameterActionResponse();
			DialogResponse dr = null;
			Resource resource = null;
			try {
				// resource
				String referenceName = conf.getValue("CONNECTION").toString();
				resource = context.getResource(referenceName);
				if (resource == null)
					throw new ResourceNotFoundException(referenceName);

				DrsumConnectionResource drsumResource = (DrsumConnectionResource) resource;
				// check connection
				drsumResource.refreshConnection();

				// Status 0 marks the normal path; the catch replaces this response with one of
				// status 1.
				dr = new DialogResponse(0);
				dr.setTitle(DrsumUtil.REFRESH_SCHEMA_ACTION_LABEL);

				String tableName = conf.getValue(KEY_TABLE_NAME).toString("");
				
				// When the table does not exist, nothing is compared and the dialog only carries
				// message 4.
				if (drsumResource.existsTable(tableName)) {
					String[][] oldTableValues = conf.getTable("TYPE_TABLE").toStringArray();
					SimpleParameter tableNameParam = (SimpleParameter) configurator.getParameter(KEY_TABLE_NAME);
					tableNameParam.setNewValue(tableName);
					String[][] newTableValues = getNewValues(drsumResource, tableName);
					boolean updateTable = false;
					
					// Differing row counts mark the table changed without comparing, for example 3
					// stored rows against 4 new rows. With equal counts each new row is indexed by
					// the old row's column positions.
					if (oldTableValues.length == newTableValues.length) {
						int rowIndex = 0;
						for (String[] oldColumns : oldTableValues) {
							int columnIndex = 0;
							for (String oldCol : oldColumns) {
								if (context.log().isDebugEnabled()) {
									context.log().debug("** old column =[" + rowIndex + ", " + columnIndex + "] " + oldCol);
									context.log().debug("## new column =[" + rowIndex + ", " + columnIndex + "] " + newTableValues[rowIndex][columnIndex]);
								}

								// The first differing cell sets the flag and leaves the inner
								// loop; the check below then leaves the outer loop.
								if (!oldCol.equals(newTableValues[rowIndex][columnIndex])) {
									updateTable = true;
									break;
								}

								columnIndex++;
							}
							if (updateTable)
								break;
							rowIndex++;
						}
					}
					else {
						updateTable = true;
					}

					if (updateTable) {
						// kill the pools because the type table has changed
						DataProcessingConnectionManager dataProcessingConnectionManager = context
								.getProxy(DataProcessingConnectionManager.class);
						// Restarts the "default" pool of the connection named by CONNECTION.
						dataProcessingConnectionManager.restartPool(conf.getValue("CONNECTION").toString(), "default");
						dr.setMessage(Messages.getString("DrsumGetTableDataOperationFactory.2"));
						// reset TABLE_NAME parameter
						res.setUpdatedParameterKeys(new String[] { KEY_TABLE_NAME });						
					}
					else {
						dr.setMessage(Messages.getString("DrsumGetTableDataOperationFactory.3"));
					}
				}
				else {
					dr.setMessage(Messages.getString("DrsumGetTableDataOperationFactory.4"));
				}
			}
			catch (Exception e) {
				// Any failure above replaces the partial response with status 1, carrying the
				// exception's message and the exception itself.
				dr = new DialogResponse(1);
				dr.setTitle(DrsumUtil.REFRESH_SCHEMA_ACTION_LABEL);
				dr.setMessage(e.getMessage());
				dr.setThrowable(e);
			}
			// Updated parameter keys are set only when the type table changed, so other outcomes
			// just show the dialog.
			res.setActionResponse(dr);
			return res;
		}
	}

}
