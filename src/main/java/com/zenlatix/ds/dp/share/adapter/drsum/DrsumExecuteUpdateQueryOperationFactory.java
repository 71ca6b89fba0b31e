/*
 * Defines an update-query operation: it supplies the operation's name and metadata, creates
 * DrsumExecuteUpdateQueryOperation, and declares the operation's I/O, with one XML input whose
 * schema is built from the TYPE_TABLE rows and outputs for a count and an error code.
 * setupParameters registers the parameters and wires the observers and action handlers. When
 * WIZARD changes, QueryObserver rebuilds TYPE_TABLE from the {name} placeholders in the SQL. On a
 * connection change, resourceValueChanged disables the wizard, viewer and refresh controls and
 * turns them back on only after the column type choices have been loaded from the resource.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrsumExecuteUpdateQueryOperationFactory extends
		DrSumExecuteSQLOperationFactory {
	
	public static final String OPERATION_NAME = "execute_update_query";

	public DrsumExecuteUpdateQueryOperationFactory(
			String connectionResourceNameRegex, Properties props) {
		super(connectionResourceNameRegex, props);
	}
	

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}
	

	public String getBaseName() {
		// Same base name that getOperationMetaData sets on the metadata; keep the two in step.
		return "exec_update";
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("DrsumExecuteUpdateQueryOperationFactory.0"));
		meta.setBaseName("exec_update");
		meta.setEditSchemaSupported(false);
		meta.setPSPSupported(true);
		return meta;
	}

	@Override
	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		return new DrsumExecuteUpdateQueryOperation(conf, context);
	}

	/**
	 * Builds one schema column per TYPE_TABLE row, in row order, named from NAME_COLUMN and typed
	 * by converting TYPE_COLUMN through DBAdapterUtility.convertDSType; a missing table throws,
	 * and a table with no rows yields a schema with no columns.
	 */
	static String createXMLSchema(OperationConfiguration conf) throws Exception {
		TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
		Configuration.Table table = conf.getTable("TYPE_TABLE");
		if (table == null) {
			throw new InvalidPropertyConfigurationException(
					"table name must be set.");
		}
		int length = table.getRowCount();
		for (int i = 0; i < length; i++) {
			String columnName = table.getValue(i, "NAME_COLUMN").toString();
			String columnType = table.getValue(i, "TYPE_COLUMN").toString();
			schemaGenerator.addColumn(columnName, DBAdapterUtility
					.convertDSType(columnType));
		}
		return schemaGenerator.generateXMLSchema();
	}
	
	@Override
	protected void setupParameters(OperationConfigurator configurator) {
		configurator.addActionParameter(DrsumUtil.createRefresh(1));
		configurator.addSimpleParameter(DBOperationComponents.createSQLWizardForUpdate(false));
		configurator.addActionParameter(DBOperationComponents.createTableViewer());
		configurator.addTableParameter(DBOperationComponents.createSchemaTable(true, false));
		configurator.addSimpleParameter(DBOperationComponents.createSQLWizardStatementXml());
		
		// Kept in a local variable so it can be invoked directly below as well as registered.
		ResourceObserver resourceObserver = new ResourceObserver();
		configurator.setObserver("CONNECTION", resourceObserver);
		configurator.setObserver("WIZARD",new QueryObserver());
		configurator.setActionHandler("WIZARD", new MethodInvocationActionHandler());
		configurator.setActionHandler("VIEWER", new MethodInvocationActionHandler());
		configurator.setActionHandler("REFRESH", new RefreshActionHandler());
		// Fires the connection observer once at setup so the controls and type choices match the
		// connection already configured; a failure here is only logged, so setup still completes.
		try {
			resourceObserver.valueChanged(configurator.getParameter("CONNECTION"), configurator);
		} catch (Exception e) {
			OperationContext context = configurator.getContext();
			context.log().warn(e.getMessage(), e);
		}
	}
	
	protected class QueryObserver implements ParameterObserver{
		/**
		 * Matches a segment that starts with "{name}"; the lazy group stops at the first closing
		 * brace, and DOTALL lets the rest of the segment span line breaks.
		 */
		private Pattern pattern = Pattern.compile("^\\{(.+?)\\}.*$", Pattern.DOTALL);
		@Override
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) {
			// Rebuilds TYPE_TABLE from the placeholders in the current SQL and returns its key so
			// the caller knows which parameter changed.
			OperationConfiguration conf = (OperationConfiguration) parameter.getConfiguration();
			String query = conf.getValue("WIZARD").toString();
			String[] queryParams = getSQLParameters(query);
			TableParameter typeTableParam = (TableParameter) configurator.getParameter("TYPE_TABLE");
			String[][] currentValues = typeTableParam.getCurrentValues();
			// Types already chosen for names that remain in the query are carried over; rows for
			// removed names are dropped.
			typeTableParam.setNewValues(createValue(queryParams,currentValues));
			return new String[]{"TYPE_TABLE"};
		}
		private String[] getSQLParameters(String query){
			List<String> paramList = new ArrayList<String>();
			// Each placeholder is written as "?{name}", so the text after every '?' starts with
			// its name; "update t set a=?{p1} where b=?{p2}" splits into "update t set a=", "{p1}
			// where b=" and "{p2}", giving p1 and p2. A first segment that itself starts with
			// "{x}" would also match.
			String[] words = query.split("\\?");
			for (String word : words) {
				Matcher matcher = pattern.matcher(word);
				if(matcher.matches()){
					// The pattern has a single group, so this is group 1, the text between the
					// braces.
					paramList.add(matcher.group(matcher.groupCount()));
				}
			}
			return paramList.toArray(new String[0]);
		}
		/**
		 * One row [name, type] per placeholder, in query order; a name repeated in the query gives
		 * repeated rows.
		 */
		private String[][] createValue(String[] params,String[][] currentValues){
			List<String[]> rowList = new ArrayList<String[]>();
			for (String param : params) {
				String type = getCurrentType(param, currentValues);
				String[] row = new String[]{param,type};
				rowList.add(row);
			}
			return rowList.toArray(new String[0][0]);
		}
		/**
		 * The first row with the same name wins; a new name gets the empty string as its type.
		 */
		private String getCurrentType(String param,String[][] currentValues){
			for (String[] row : currentValues) {
				if(param.equals(row[0])){
					return row[1];
				}
			}
			return "";
		}
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		io.addOutput(getOutput(conf));
		io.addInput(getInput(conf));
		IOConstraint.addErrorConstraint(io);
		return io;
	}
	
	private static InputValueConstraint[] getInput(OperationConfiguration conf)throws Exception{
		XMLInput input = IOConstraint.createXmlInputConstraint();
		// The schema is derived from TYPE_TABLE at this point, so a configuration without that
		// table makes I/O creation fail.
		input.setSchema(createXMLSchema(conf));
		return new InputValueConstraint[]{input};	
	}
	
	@SuppressWarnings("deprecation")
	private static OutputValueConstraint[] getOutput(OperationConfiguration conf)throws Exception{
		return new OutputValueConstraint[]{
				IOConstraint.createCountOutputConstraint(),
				IOConstraint.createErrorCodeConstraint(),
		};
	}

	@Override
	protected void resourceValueChanged(List<String> updateKeyList,
			OperationConfigurator configurator) throws Exception {
		OperationConfiguration conf = configurator.getConfiguration();
		
		// All three controls are disabled and reported as updated before the resource is read, so
		// any early return or exception below leaves them disabled.
		ActionParameter tableViewerParam = (ActionParameter) configurator.getParameter("VIEWER");
		ActionConstraint tableViewerConstraint = tableViewerParam.getConstraint();
		tableViewerConstraint.setEnabled(false);
		updateKeyList.add("VIEWER");
		
		SimpleParameter sqlWizardParam = (SimpleParameter) configurator.getParameter("WIZARD");
		PropertyConstraint sqlWizardConstraint = sqlWizardParam.getConstraint();
		sqlWizardConstraint.setEnabled(false);
		updateKeyList.add("WIZARD");

		ActionParameter refreshConnectionParam = (ActionParameter) configurator.getParameter("REFRESH");
		ActionConstraint refreshConnectionConstraint = refreshConnectionParam.getConstraint();
		refreshConnectionConstraint.setEnabled(false);
		updateKeyList.add("REFRESH");
		try {
			String referenceName = conf.getValue("CONNECTION").toString();
			Resource resource = configurator.getContext().getResource(referenceName);
			// An unknown connection name leaves the controls disabled without an error.
			if(resource == null){
				return;
			}
			DrsumConnectionResource drsumResource = (DrsumConnectionResource) resource;
			TableParameter typeTableParam = (TableParameter) configurator.getParameter("TYPE_TABLE");
			TableColumn column = typeTableParam.getColumn("TYPE_COLUMN");
			DrSumColumnObject[] columnObjects = drsumResource.getColumnObjects();
			// The choices offered for each parameter's type come from the resource's column
			// objects, translated by DrsumUtil.
			column.getConstraint().setItems(DrsumUtil.translateColumnObjects(columnObjects));
			
			// The controls are re-enabled only after the type choices were loaded successfully.
			refreshConnectionConstraint.setEnabled(true);
			tableViewerConstraint.setEnabled(true);
			sqlWizardConstraint.setEnabled(true);
			
		} catch (Exception e) {
			// controls stay disabled when the resource cannot be read
		}
		
	}

	@Override
	protected int[] getSupportsTableTypes(DrsumConnectionResource resource) {
		// The table types this operation accepts are whatever the connection resource reports for
		// update queries.
		return resource.getSupportsTableType4ExecuteUpdateQuery();
	}
}
