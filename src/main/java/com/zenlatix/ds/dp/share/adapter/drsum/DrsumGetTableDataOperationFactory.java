/*
 * Builds the get_table_data operation: its metadata, its editable parameters and the output
 * schema. The parameters hold a connection, a table name, a column table (TYPE_TABLE), and VIEWER
 * and REFRESH actions. The overridden hooks resourceValueChanged and tableNameChanged keep these
 * in step. The first loads the table names of the chosen connection into TABLE_NAME's choices. The
 * second fills TYPE_TABLE with column name and type rows. createOperationIO then turns the
 * TYPE_TABLE rows into the XML schema of the operation's output.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.List;
import java.util.Properties;

public class DrsumGetTableDataOperationFactory extends
		DrSumTableDataOperationFactory {

	public final static String OPERATION_NAME = "get_table_data";
	
	private final static int COLUMN_NAME = 0;
	private final static int COLUMN_SCHEMA = 1;
	

	/**
	 * Passes the connection resource name pattern and the properties to the base factory
	 * unchanged.
	 */
	public DrsumGetTableDataOperationFactory(String connectionResourceNameRegex,
			Properties props) {
		super(connectionResourceNameRegex, props);
	}

	public String getOperationName() {
		return OPERATION_NAME;
	}

	/**
	 * The base name is the same string as the operation name.
	 */
	public String getBaseName() {
		return OPERATION_NAME;
	}
	
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages
				.getString("DrsumGetTableDataOperationFactory.0")); //$NON-NLS-1$
		meta.setBaseName(OPERATION_NAME);
		meta.setEditSchemaSupported(false);
		meta.setPSPSupported(true);

		return meta;
	}

	@Override
	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		return new DrsumGetTableDataOperation(conf, context, getProperties());
	}

	@Override
	protected void setupParameters(OperationConfigurator configurator) {
		// Parameters are added before observers and action handlers are attached to their keys
		// below.
		configurator.addSimpleParameter(DBOperationComponents.createTableNamesParameter());
		configurator.addTableParameter(DBOperationComponents.createSchemaTable(false, false));
		configurator.addActionParameter(DBOperationComponents.createTableViewer());
		configurator.addActionParameter(DrsumUtil.createRefresh(0));

		ResourceObserver resourceObserver = new ResourceObserver();
		
		configurator.setObserver("CONNECTION", resourceObserver);
		configurator.setObserver("TABLE_NAME", new TableNameObserver());
		
		configurator.setActionHandler("VIEWER", new MethodInvocationActionHandler());
		configurator.setActionHandler("REFRESH", new RefreshActionHandler());
		
		XmlFrameworkConstraints.addTableDataParameter(configurator);
		
		// Runs the connection observer once at setup so TABLE_NAME's choices match the connection
		// already configured; a failure is only logged as a warning, so setup still finishes.
		try{
			resourceObserver.valueChanged(configurator.getParameter("CONNECTION"), configurator);
		} catch(Exception e){
			OperationContext context = configurator.getContext();
			context.log().warn(e.getMessage(), e);
		}
		
	}
	
	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// Output values come in a fixed order: the XML data, then the row count, then the error
		// code.
		io.addOutput(getOutput(conf));
		IOConstraint.addErrorConstraint(io);
		
		return io;
	}

	private static OutputValueConstraint[] getOutput(
			OperationConfiguration conf) throws Exception {
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		output.setSchema(createXMLSchema(conf));
		return new  OutputValueConstraint[]{output, 
				IOConstraint.createCountOutputConstraint(), 
				IOConstraint.createErrorCodeConstraint()};
	}
	
	/**
	 * Each TYPE_TABLE row becomes one schema column, in row order. NAME_COLUMN gives the name and
	 * TYPE_COLUMN is mapped through convertDSType. For example, two rows give a two-column schema,
	 * and zero rows give a schema with no columns.
	 */
	static String createXMLSchema(OperationConfiguration conf) throws Exception{
		TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
		Configuration.Table table = conf.getTable("TYPE_TABLE");
		// A configuration without TYPE_TABLE cannot yield a schema, so it is rejected here instead
		// of producing an empty one.
		if(table == null){
			throw new InvalidPropertyConfigurationException("table name must be set."); //$NON-NLS-1$
		}
		int length = table.getRowCount();
		for (int i = 0; i < length; i++) {
			String columnName = table.getValue(i, "NAME_COLUMN").toString();
			String columnType = table.getValue(i, "TYPE_COLUMN").toString();
			schemaGenerator.addColumn(columnName, DBAdapterUtility.convertDSType(columnType));
		}
		
		return schemaGenerator.generateXMLSchema();
	}

	
	@Override
	protected void resourceValueChanged(List<String> updateKeyList,
			OperationConfigurator configurator) {
		
		// Both actions are disabled and reported as updated before anything else, so every early
		// return or swallowed exception below leaves them disabled.
		updateKeyList.add("VIEWER");
		updateKeyList.add("REFRESH");
		
		ActionParameter tableViewerParam = (ActionParameter) configurator.getParameter("VIEWER");
		ActionConstraint tableViewerConstraint = tableViewerParam.getConstraint();
		tableViewerConstraint.setEnabled(false);
		
		ActionParameter refreshParam = (ActionParameter) configurator.getParameter("REFRESH");
		
		ActionConstraint refreshConstraint = refreshParam.getConstraint();
		refreshConstraint.setEnabled(false);
		
		OperationConfiguration conf = configurator.getConfiguration();
		
		Resource resource = null;
		// Any exception from here on ends the method silently, with TABLE_NAME's choices left as
		// they were.
		try {
			// The CONNECTION value is used as the resource name; no such resource leaves both
			// actions disabled.
			resource = configurator.getContext().getResource(conf.getValue("CONNECTION").toString());
			if (resource == null) {
				return;
			}
			
			SimpleParameter tableNameParam = (SimpleParameter) configurator.getParameter("TABLE_NAME");
			PropertyConstraint tableNameConstraint = tableNameParam.getConstraint();
			
			DrsumConnectionResource drsumResource = (DrsumConnectionResource)resource;
			DrSumTableObject [] tableObjects = getTableObjects(drsumResource, false);
			
			// One slot more than the table count: index 0 holds an empty item meaning no table
			// chosen. For example, three tables give four items.
			Item [] tableNames = new Item[tableObjects .length + 1];
			
			tableNames[0] = new Item(""); //$NON-NLS-1$
			int length = tableObjects.length;
			for (int i = 0; i < length; i++) {
				String tableName = tableObjects[i].getName();
				tableNames[i+1] = new Item(tableName);
			}
			tableNameConstraint.setItems(tableNames);
			
			updateKeyList.add("TABLE_NAME");
			// The viewer is enabled once the table list has loaded. REFRESH is enabled only when a
			// table name is already set, so an empty TABLE_NAME keeps it off.
			tableViewerConstraint.setEnabled(true);
			refreshConstraint.setEnabled(!conf.getValue("TABLE_NAME").toString("").equals("")); //$NON-NLS-1$ //$NON-NLS-2$

			
		} catch (Exception e) {}

	}
	
	@Override
	protected String[][] getNewValues(DrsumConnectionResource resource,	String tableName) throws Exception {
		// Builds one row per column of the named table. Slot 0 gets the column's display name and
		// slot 1 its display type, converted from the numeric type using the resource's column
		// objects. Slot 2 is allocated but left null.
		DbiConnectionExWrapper con = resource.getDbiConnectionEx();	
		DWColumnInfoWrapper[] columnInfos = con.getSchema(tableName);
		String[][] newValues = new String[columnInfos.length][3];
		DrSumColumnObject[] columnObjects = resource.getColumnObjects();
		
		for (int i = 0; i < columnInfos.length; i++) {
			newValues[i][0] = columnInfos[i].get_m_sDisplay();
			int drsumType = columnInfos[i].get_m_iType();
			newValues[i][1] = DrSumTypeConverter.getDisplayType(columnObjects, drsumType);
		}
		
		return newValues;
	}
	
	@Override
	protected void tableNameChanged(List<String> updateKeyList,
			OperationConfigurator configurator, SimpleParameter tableNameParam) {
		
		OperationConfiguration conf = configurator.getConfiguration();
		OperationContext context = configurator.getContext();
		
		// TYPE_TABLE must exist, because it receives the column rows read for the chosen table.
		TableParameter columnParam = (TableParameter) configurator.getParameter("TYPE_TABLE");
		Assert.notNull(columnParam, "columnsTableParam"); //$NON-NLS-1$
			
		ActionParameter refreshParam = (ActionParameter) configurator
				.getParameter("REFRESH");
		// REFRESH starts disabled and is reported as updated. It is re-enabled only when the
		// connection resolves and a non-empty table name is set.
		refreshParam.getConstraint().setEnabled(false);
		updateKeyList.add("REFRESH");
		
		Resource resource = null;
		try {
			resource = context.getResource(conf.getValue("CONNECTION").toString());
			if (resource == null) {
				return;
			}
			
			String tableName = tableNameParam.getCurrentValue();
			
			if(tableName == null || tableName.equals("")){
				return;
			}
			
			DrsumConnectionResource drsumResource = (DrsumConnectionResource)resource;
			
			// Columns are loaded only for a table the resource reports as existing; otherwise
			// TYPE_TABLE keeps its earlier rows, yet REFRESH is still enabled below.
			if ( drsumResource.existsTable(tableName) ) {
				String[][] newValues = getNewValues(drsumResource, tableName);
						
				columnParam.setNewValues(newValues);
				updateKeyList.add("TYPE_TABLE");
			}
			
			refreshParam.getConstraint().setEnabled(true);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected int[] getSupportsTableTypes(DrsumConnectionResource resource) {
		// The table types this operation lists come from the connection resource, not from this
		// factory.
		return resource.getSupportsTableType4BGetTableData();
	}	
	
}
