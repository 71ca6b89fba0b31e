/*
 * Builds the DrSum "dataloader_update" operation: it supplies the operation metadata, the
 * input/output constraints and the configuration parameters, and creates
 * DrsumDataLoaderUpdateOperation instances. The XML input schema comes from the rows of the
 * TYPE_TABLE parameter, and the outputs are a count and an error code. setupParameters registers
 * the parameters, observers on CONNECTION and TABLE_NAME, and three action handlers, then fires
 * both observers once. The change hooks first disable the actions and re-enable them only as the
 * resource resolves, supports data loader update and has a table chosen. Each hook records every
 * parameter it touched in updateKeyList.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.internal.TablePreviewerConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class DrsumDataLoaderUpdateOperationFactory extends DrSumTableDataOperationFactory{
	/**
	 * Column indexes into each row built by getNewValues: index 0 holds the column display name
	 * and index 1 its display type.
	 */
	public static final int COLUMN_NAME = 0;
	public static final int COLUMN_SCHEMA = 1;

	/**
	 * Parameter keys for the key column field and the check-executable action; both are looked up
	 * again by these keys in the hooks and handlers below.
	 */
	public static final String
	KEY_KEYCOLUMNNAME = "KEYCOLUMNNAME",
	KEY_CHECK_EXECUTABLE = "CHECK_EXECUTABLE";

	  /**
	   * Returned by both getOperationName and getBaseName, and also set as the metadata base name,
	   * so all three stay the same.
	   */
	  public static final String OPERATION_NAME = "dataloader_update";

	public DrsumDataLoaderUpdateOperationFactory(String connectionResourceNameRegex, Properties props) {
		super(connectionResourceNameRegex, props);
	}

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	public String getBaseName() {
		return OPERATION_NAME;
	}

	/**
	 * Schema editing is switched off because the column table is filled from the DrSum table,
	 * while PSP support is switched on.
	 */
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("DrsumDataLoaderUpdateOperationFactory.label.operation.name")); //$NON-NLS-1$
		meta.setBaseName(OPERATION_NAME);
		meta.setEditSchemaSupported(false);
		meta.setPSPSupported(true);

		return meta;
	}

	/**
	 * Each operation gets the factory's properties along with its own configuration and context.
	 */
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		return new DrsumDataLoaderUpdateOperation(conf, context, getProperties());
	}

	/**
	 * Turns each TYPE_TABLE row into one schema column, mapping the row's TYPE_COLUMN text through
	 * DBAdapterUtility.convertDSType. For example, two rows give a schema with those two columns
	 * in row order. A missing table throws, while a table with zero rows yields a schema with no
	 * columns.
	 */
	private String createXMLSchema(OperationConfiguration conf) throws Exception {

		TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();

		Configuration.Table table = conf.getTable("TYPE_TABLE");
		if(table == null) {
			throw new InvalidPropertyConfigurationException("table name must be set.");
		}
		for(int i = 0, length = table.getRowCount(); i < length; i++) {
			String columnName = table.getValue(i, "NAME_COLUMN").toString();
			String columnType = table.getValue(i, "TYPE_COLUMN").toString();
			schemaGenerator.addColumn(columnName, DBAdapterUtility.convertDSType(columnType));
		}

		return schemaGenerator.generateXMLSchema();
	}

	/**
	 * The error constraint is added last, after the XML input and the count and error code
	 * outputs.
	 */
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		io.addInput(getInput(conf));
		io.addOutput(getOutput(conf));
		IOConstraint.addErrorConstraint(io);

		return io;
	}

	private InputValueConstraint[] getInput(OperationConfiguration conf) throws Exception {
		XMLInput input = IOConstraint.createXmlInputConstraint();
		input.setSchema(createXMLSchema(conf));

		return new InputValueConstraint[] {input};
	}

	private OutputValueConstraint[] getOutput(OperationConfiguration conf) throws Exception {
		return new OutputValueConstraint[] {IOConstraint.createCountOutputConstraint(), IOConstraint.createErrorCodeConstraint()};
	}

	/**
	 * Parameters are added before observers and handlers are attached to their keys, and before
	 * the observers are fired by hand. The viewer is seeded with the TABLE_NAME value stored at
	 * this point.
	 */
	protected void setupParameters(OperationConfigurator configurator) {
		configurator.addActionParameter(createCheckExecutableActionParameter());
		configurator.addSimpleParameter(DBOperationComponents.createTableNamesParameter());
		configurator.addTableParameter(DBOperationComponents.createSchemaTable(false, false));
		configurator.addSimpleParameter(createKeyColumnParameter());

		// 초기값 설정을 위해 추가
		String currentTableName = configurator.getConfiguration().getValue("TABLE_NAME").toString();
		configurator.addActionParameter(DBOperationComponents.createTableViewer(currentTableName));
		configurator.addActionParameter(DrsumUtil.createRefresh(0));

		ParameterObserver resourceObserver = new ResourceObserver();
		ParameterObserver tableNameObserver = new TableNameObserver();

		configurator.setObserver("CONNECTION", resourceObserver);
		configurator.setObserver("TABLE_NAME", tableNameObserver);

		configurator.setActionHandler(KEY_CHECK_EXECUTABLE, new CheckExecutableActionHandler());
		configurator.setActionHandler("VIEWER", new MethodInvocationActionHandler());
		configurator.setActionHandler("REFRESH", new DataLoaderUpdateRefreshActionHandler());

		// The observers are fired once, connection first, so the combo items and enabled states
		// match an already saved configuration. A failure is only logged as a warning, so setup
		// still completes.
		try {
			resourceObserver.valueChanged(configurator.getParameter("CONNECTION"), configurator);
			tableNameObserver.valueChanged(configurator.getParameter("TABLE_NAME"), configurator);
		} catch (Exception e) {
			OperationContext context = configurator.getContext();
			context.log().warn(e.getMessage(), e);
		}
	}

	/**
	 * Takes the first column object whose DrSum type equals drsumType and builds its display name
	 * from that object's native and JDBC types. For example, if only columnObjects[2] has type 3,
	 * the result comes from columnObjects[2]. An unmatched type throws IllegalArgumentException,
	 * which getNewValues passes on to its caller.
	 */
	private String getDisplayType(DrSumColumnObject[] columnObjects, int drsumType) {
		for(int j = 0; j < columnObjects.length; j++) {
			if(drsumType == columnObjects[j].getDrsumType()) {
				return DBAdapterUtility.createDisplayName(
						columnObjects[j].getNativeType()
						, columnObjects[j].getJdbcType()
				);
			}
		}
		throw new IllegalArgumentException("Invalid DrSumType [" + drsumType + "]");
	}

	/**
	 * All three action keys are added and disabled before any check, so any early return or
	 * swallowed exception leaves them disabled. Check-executable is enabled as soon as the
	 * resource resolves, even when data loader update is unsupported, so the user can still run
	 * the check. The rest is enabled only for a supported resource.
	 */
	protected void resourceValueChanged(List<String> updateKeyList, OperationConfigurator configurator) {
		updateKeyList.add(KEY_CHECK_EXECUTABLE);
		updateKeyList.add("VIEWER");
		updateKeyList.add("REFRESH");

		ActionParameter checkExecutableParam = (ActionParameter) configurator.getParameter(KEY_CHECK_EXECUTABLE);
		ActionConstraint checkExecutableConstraint = checkExecutableParam.getConstraint();
		checkExecutableConstraint.setEnabled(false); // disabled

		ActionParameter tableViewerParam = (ActionParameter) configurator.getParameter("VIEWER");
		ActionConstraint tableViewerConstraint = tableViewerParam.getConstraint();
		tableViewerConstraint.setEnabled(false); // disabled

		ActionParameter refreshParam = (ActionParameter) configurator.getParameter("REFRESH");
		ActionConstraint refreshConstraint = refreshParam.getConstraint();
		refreshConstraint.setEnabled(false); // disabled

		OperationConfiguration conf = configurator.getConfiguration();
		Resource resource = null;
		try {
			resource = configurator.getContext().getResource(conf.getValue("CONNECTION").toString());
			if(resource == null) return;

			checkExecutableConstraint.setEnabled(true); // enabled

			DrsumConnectionResource drsumResource = (DrsumConnectionResource) resource;

			if(!isDataLoaderUpdateSupported(drsumResource)) {
				return;
			}

			// Table Name 정보를 새롭게 갱신한다.
			SimpleParameter tableNameParam = (SimpleParameter) configurator.getParameter("TABLE_NAME");
			PropertyConstraint tableNameConstraint = tableNameParam.getConstraint();
			DrSumTableObject[] tableObjects = getTableObjects(drsumResource, false);

			// One extra slot at the front holds the empty choice. For example, two tables A and B
			// give the items "", A, B.
			Item[] tableNames = new Item[tableObjects.length + 1]; // 1 (empty string)

			tableNames[0] = new Item(""); // "" 는 항상 처음에 나타난다.

			for(int i = 0, length = tableObjects.length; i < length; i++) {
				String tableName = tableObjects[i].getName();
				tableNames[i + 1] = new Item(tableName);
			}

			tableNameConstraint.setItems(tableNames); // 콤보박스 채우기
			updateKeyList.add("TABLE_NAME"); // 꼭 넣어야 한다.

			tableViewerConstraint.setEnabled(true);
			// Refresh is enabled only when a table name is already set, with an unset name counted
			// as empty.
			refreshConstraint.setEnabled(!conf.getValue("TABLE_NAME").toString("").equals(""));
			// 언제나 false로 시작한다. +공유되고 있는 Resource가 없다면 Disable 상태로 변경한다.

		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Builds one two-cell row per column that the connection reports for tableName. For example,
	 * three columns give a 3x2 array of display name and display type. Any column whose type has
	 * no matching column object makes the whole call throw.
	 */
	@Override
	protected String[][] getNewValues(DrsumConnectionResource resource,
			String tableName) throws Exception {
		DbiConnectionExWrapper con = resource.getDbiConnectionEx();
		DWColumnInfoWrapper[] columns = con.getSchema(tableName);
		String[][] newValues = new String[columns.length][2];
		for (int i = 0; i < columns.length; i++) {
			newValues[i][COLUMN_NAME] = columns[i].get_m_sDisplay();
			int drsumType = columns[i].get_m_iType();
			DrSumColumnObject[] columnObjects = resource.getColumnObjects();
			newValues[i][COLUMN_SCHEMA] = getDisplayType(columnObjects, drsumType);
		}
		return newValues;
	}

	/**
	 * Refresh is disabled and REFRESH is recorded before any check, so every early exit leaves it
	 * off. The column table and key column choices change only when the connection resolves,
	 * supports data loader update and the named table exists. Errors are swallowed, so a failed
	 * lookup leaves the previous column rows in place.
	 */
	protected void tableNameChanged(List<String> updateKeyList, OperationConfigurator configurator, SimpleParameter tableNameParam) {
		final OperationConfiguration conf = configurator.getConfiguration();
		final OperationContext context = configurator.getContext();

		// 1. columnsTable update
		TableParameter columnParam = (TableParameter) configurator.getParameter("TYPE_TABLE");
		Assert.notNull(columnParam, "columnsTableParam");

		ActionParameter refreshParam = (ActionParameter) configurator.getParameter("REFRESH");
		refreshParam.getConstraint().setEnabled(false); // 초기화

		updateKeyList.add("REFRESH");

		// Table Previewer Enable은 설정을 기반으로 수행한다.
		ActionParameter previewerParameter = (ActionParameter) configurator.getParameter("VIEWER");
		TablePreviewerConstraint previewerConstraint = (TablePreviewerConstraint) previewerParameter.getConstraint();

		Resource resource = null;
		try {
			resource = context.getResource(conf.getValue("CONNECTION").toString());
			// Casting a null resource gives null without throwing, so the null check right after
			// it still works.
			DrsumConnectionResource drsumResource = (DrsumConnectionResource) resource;

			if(resource == null) return;

			if(!isDataLoaderUpdateSupported(drsumResource)) {
				return;
			}

			String tableName = conf.getValue("TABLE_NAME").toString();
			// The previewer is given the new name, even an empty one, before the empty check, so
			// clearing the table also clears what the viewer shows.
			previewerConstraint.setCurrentTableName(tableName);
			updateKeyList.add("VIEWER");

			if(tableName == null || tableName.equals("")) return;

			if(drsumResource.existsTable(tableName)) {
				String[][] newValues = getNewValues(drsumResource, tableName);
				columnParam.setNewValues(newValues);
				updateKeyList.add("TYPE_TABLE");
			}

			// Reached for any non-empty name, so refresh is enabled even when the table does not
			// exist yet.
			refreshParam.getConstraint().setEnabled(true);

			// Setup Property 에 등록된 key column name 처리.
			refreshKeyColumnNames(updateKeyList, configurator, tableNameParam);

		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Unlike the hooks, this method throws ResourceNotFoundException when the connection does not
	 * resolve, so each caller must catch it. When the table is missing, neither the key column
	 * items nor the key list change.
	 */
	private void refreshKeyColumnNames(List<String> updateKeyList, OperationConfigurator configurator, SimpleParameter tableNameParam) throws Exception {
		OperationConfiguration conf = configurator.getConfiguration();
		OperationContext context = configurator.getContext();

		String referenceName = conf.getValue("CONNECTION").toString();
		Resource resource = context.getResource(referenceName);

		if(resource == null) throw new ResourceNotFoundException(referenceName);

		String tableName = conf.getValue("TABLE_NAME").toString();
		DrsumConnectionResource drsumResource = (DrsumConnectionResource) resource;

		if(drsumResource.existsTable(tableName)) {
			// 1. Key Column Name 정보의 새로고침
			SimpleParameter keyColumnNameParam = (SimpleParameter) configurator.getParameter(KEY_KEYCOLUMNNAME);
			PropertyConstraint keyColumnNameConstraint = keyColumnNameParam.getConstraint();
			// Only columns that getUniqueAndNotNullColumns returns are offered as key choices.
			keyColumnNameConstraint.setItems(getUniqueAndNotNullColumns(drsumResource, tableName));
			updateKeyList.add(KEY_KEYCOLUMNNAME);
		}
	}

	/**
	 * The action starts disabled, and resourceValueChanged enables it only once the connection
	 * resolves.
	 */
	private ActionParameter createCheckExecutableActionParameter() {
		ActionConstraint action = new ActionConstraint();
		action.setLabel(Messages.getString("DrsumDataLoaderUpdateOperationFactory.label.check.executable"));
		action.setDescription(Messages.getString("DrsumDataLoaderUpdateOperationFactory.desc.check.executable"));
		action.setShortcut("C");
		action.setRequired(false);
		action.setEnabled(false);

		return new ActionParameter(KEY_CHECK_EXECUTABLE, action);
	}

	/**
	 * The field offers several key column choices, filled in later by refreshKeyColumnNames, and
	 * each value is checked by KeyColumnNameVerifier.
	 */
	private SimpleParameter createKeyColumnParameter() {
		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(Messages.getString("DrsumDataLoaderUpdateOperationFactory.label.key.column.name"));
		constraint.setShortcut("K");
		constraint.setStyle(3);
		constraint.setDescription(Messages.getString("DrsumDataLoaderUpdateOperationFactory.description.key.column.name"));

		SimpleParameter tableNamesParam = new SimpleParameter(KEY_KEYCOLUMNNAME, constraint);
		tableNamesParam.setVerifier(new KeyColumnNameVerifier());

		return tableNamesParam;
	}

	/**
	 * A value that contains a variable cannot be checked at configuration time, so it passes.
	 * Otherwise a null or empty value throws and any non-empty text is accepted.
	 */
	private class KeyColumnNameVerifier implements Verifier {
		public void verify(String value, Configurator configurator) throws Exception {
			if(VariableUtil.isVariableIncluded(value)) {
				//검사할수 없다.
				return;
			}

			if(value != null && value.length() != 0) return;

			throw new InvalidPropertyConfigurationException(Messages.getString("DrsumDataLoaderUpdateOperationFactory.error.invalid.key.column.name"));
		}

	}

	// Data Loader Update 실행 가능 여부를 확인한다.
	private class CheckExecutableActionHandler implements ParameterActionHandler {
		/**
		 * Dialog type 0 reports that the resource supports data loader update, and type 1 reports
		 * either no support or an error. Exceptions thrown inside the try become an error dialog
		 * carrying the message and throwable instead of being rethrown.
		 */
		public ParameterActionResponse actionPerformed(Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {

			OperationConfiguration conf = ((OperationConfigurator)configurator).getConfiguration();
			OperationContext context = ((OperationConfigurator)configurator).getContext();

			ParameterActionResponse res = new ParameterActionResponse();

			DialogResponse dr = null;
			Resource resource = null;
			try {
				String referenceName = conf.getValue("CONNECTION").toString(); //ConnectionName 값만을 이용한다.
				resource = context.getResource(referenceName);

				if(resource == null) throw new ResourceNotFoundException(referenceName);

				DrsumConnectionResource drsumResource = (DrsumConnectionResource) resource;

				if(isDataLoaderUpdateSupported(drsumResource)) {
					dr = new DialogResponse(0);
					dr.setTitle(Messages.getString("DrsumDataLoaderUpdateOperationFactory.dialog.title.check.executable.success")); //$NON-NLS-1$
					dr.setMessage(Messages.getString("DrsumDataLoaderUpdateOperationFactory.dialog.msg.check.executable.success")); //$NON-NLS-1$
				} else {
					dr = new DialogResponse(1);
					dr.setTitle(Messages.getString("DrsumDataLoaderUpdateOperationFactory.dialog.title.check.executable.fail")); //$NON-NLS-1$
					dr.setMessage(Messages.getString("DrsumDataLoaderUpdateOperationFactory.dialog.msg.check.executable.fail")); //$NON-NLS-1$
				}

			} catch (Exception e) {
				dr = new DialogResponse(1);
				dr.setTitle(Messages.getString("DrsumDataLoaderUpdateOperationFactory.dialog.title.check.executable.error")); //$NON-NLS-1$
				dr.setMessage(e.getMessage());
				dr.setThrowable(e);
			}

			res.setActionResponse(dr);

			return res;
		}
	}

	// Refresh 후 keyColumnName 정보도 갱신한다.
	private class DataLoaderUpdateRefreshActionHandler implements ParameterActionHandler {
		/**
		 * Runs the standard refresh first and, if that succeeds, also reloads the key column
		 * choices, adding KEYCOLUMNNAME to the updated keys.
		 */
		public ParameterActionResponse actionPerformed(Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {
			ParameterActionResponse response = new RefreshActionHandler().actionPerformed(arg, parameter, configurator);
			DialogResponse dialog = (DialogResponse) response.getActionResponse();

			// Type 1 marks a failed refresh, so its dialog is returned as it is and the key
			// columns are not touched.
			if(dialog.getType() == 1) {
				// 이미 고장났으므로 여기서 다시는...
				return response;
			}

			String[] updateKeys = response.getUpdatedParameterKeys();
			// A null key array is treated as empty so that the list below can be built and
			// extended.
			if(updateKeys == null) {
				updateKeys = new String[0];
			}

			List<String> updateKeyList = new ArrayList<String>(Arrays.asList(updateKeys));
			SimpleParameter tableParam = (SimpleParameter) configurator.getParameter("TABLE_NAME");

			try {
				refreshKeyColumnNames(updateKeyList, (OperationConfigurator)configurator, tableParam);
				response.setUpdatedParameterKeys(updateKeyList.toArray(new String[updateKeyList.size()]));
			} catch (Exception e) {
				DialogResponse dr = new DialogResponse(1);
				dr.setTitle(DrsumUtil.getRefreshSchemaActionLabel());
				dr.setMessage(e.getMessage());
				dr.setThrowable(e);

				response.setActionResponse(dr);
			}

			return response;
		}

	}

	/**
	 * Returns the table types that the resource lists for data loader update, rather than its
	 * general set of table types.
	 */
	protected int[] getSupportsTableTypes(DrsumConnectionResource resource) {
		return resource.getSupportsTableType4DataLoaderUpdate();
	}
}
