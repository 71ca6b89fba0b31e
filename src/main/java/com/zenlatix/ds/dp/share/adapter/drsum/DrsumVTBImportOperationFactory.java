/*
 * Describes a "vtb_import" operation: its output (a count and an error code, plus the shared error
 * constraint), its settings, and the link between those settings and the operation object it
 * creates. setupParameters registers the target path and name, the table choice, the import, error
 * and key-column settings, and a write group holding the input type, CSV path and search
 * condition. It then attaches observers to the connection, table name, import mode and input type,
 * and fires each one once. Changing the connection reloads the table list and the hidden
 * table-type map. Changing the table refreshes the key columns and narrows the import modes. The
 * import mode turns the key column on or off, and the input type switches between the CSV path and
 * the search condition.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.TablePreviewerConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Supplier;

public class DrsumVTBImportOperationFactory extends DrSumTableDataOperationFactory {
	/**
	 * Import mode codes stored under IMPORT_MODE. UPDATE is the only one that turns on the key
	 * column field, and CLEAR is withdrawn for distributor tables in tableNameChanged.
	 */
	public static final String IMPORT_MODE_CLEAR = "1";
	public static final String IMPORT_MODE_APPEND = "2";
	public static final String IMPORT_MODE_UPDATE = "3";

	/**
	 * Error mode codes for the error handling choice; the parameter sets no initial value.
	 */
	public static final String ERROR_MODE_CANCEL = "0";
	public static final String ERROR_MODE_SKIP = "1";

	/**
	 * Input type values. CSV is the parameter's initial value and also the fallback
	 * InputTypeObserver uses when no value is stored.
	 */
	public static final String INPUT_TYPE_CSV = "CSV";
	public static final String INPUT_TYPE_DB = "DB";

	/**
	 * Each get() builds a new Item and reads its label from Messages at that time.
	 * tableNameChanged keeps the CLEAR instance it creates so it can later take that same item out
	 * of its list.
	 */
	private static final Supplier<Item> ITEM_IMPORT_MODE_CLEAR_SUPPLIER = () -> new Item(IMPORT_MODE_CLEAR,
			Messages.getString("DrsumVTBImportOperationFactory.import_mode.clear"));

	private static final Supplier<Item> ITEM_IMPORT_MODE_APPEND_SUPPLIER = () -> new Item(IMPORT_MODE_APPEND,
			Messages.getString("DrsumVTBImportOperationFactory.import_mode.append"));

	private static final Supplier<Item> ITEM_IMPORT_MODE_UPDATE_SUPPLIER = () -> new Item(IMPORT_MODE_UPDATE,
			Messages.getString("DrsumVTBImportOperationFactory.import_mode.update"));

	/**
	 * Configuration keys used for the parameters and read back by the observers and the verifier.
	 */
	public static final String KEY_VTB_TABLE_PATH = "VTB_TABLE_PATH";
	public static final String KEY_VTB_TABLE_NAME = "VTB_TABLE_NAME";
	public static final String KEY_IMPORT_MODE = "IMPORT_MODE";
	public static final String KEY_ERROR_MODE = "ERROR_MODE";
	public static final String KEY_KEYCOLUMNNAME = "KEYCOLUMNNAME";

	public static final String KEY_WRITE_CONFIG_GROUP = "WRITE_CONFIG_GROUP";
	public static final String KEY_INPUT_TYPE = "INPUT_TYPE";
	public static final String KEY_CSV_FILE_PATH = "CSV_FILE_PATH";
	public static final String KEY_SEARCH_CONDITION = "SEARCH_CONDITION";

	public static final String OPERATION_NAME = "vtb_import";

	public DrsumVTBImportOperationFactory(String connectionResourceNameRegex, Properties props) {
		super(connectionResourceNameRegex, props);
	}

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.operation.name"));
		meta.setBaseName(OPERATION_NAME);
		return meta;
	}

	@Override
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// The operation gets the saved configuration, the context and this factory's properties.
		return new DrsumVTBImportOperation(conf, context, getProperties());
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		// The output side is only the count and error-code values plus the shared error
		// constraint; nothing from the configuration changes it.
		OperationIO io = new OperationIO();
		io.addOutput(getOutput(conf));
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	private OutputValueConstraint[] getOutput(OperationConfiguration conf) throws Exception {
		return new OutputValueConstraint[] { IOConstraint.createCountOutputConstraint(),
				IOConstraint.createErrorCodeConstraint() };
	}

	@Override
	protected void setupParameters(OperationConfigurator configurator) {
		configurator.addSimpleParameter(createVTBTablePathParameter());
		configurator.addSimpleParameter(createVTBTableNameParameter());
		configurator.addSimpleParameter(DBOperationComponents.createTableNamesParameter());
		configurator.addSimpleParameter(createImportModeParameter());
		configurator.addSimpleParameter(createErrorModeParameter());
		configurator.addSimpleParameter(createKeyColumnParameter());
		// Input type, CSV file path and search condition are added to this group rather than to
		// the top level.
		configurator.addGroup(new ParameterGroup(KEY_WRITE_CONFIG_GROUP,
				Messages.getString("DrsumVTBImportOperationFactory.group.put.label")));
		configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, createInputTypeParameter());
		configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, createCsvFilePathParameter());
		configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, createSearchConditionParameter());

		// The table viewer starts on whatever table name is already stored in the configuration.
		String currentTableName = configurator.getConfiguration().getValue("TABLE_NAME").toString();

		configurator.addActionParameter(DBOperationComponents.createTableViewer(currentTableName));
		configurator.addTableParameter(DrsumUtil.createHiddenTableTypeParameter());

		// Each observer is registered on its key and then fired once with the current parameter,
		// in the order connection, table name, import mode, input type. This makes the constraints
		// match the stored values before the user edits anything.
		ResourceObserver resourceObserver = new ResourceObserver();
		ParameterObserver tableNameObserver = new TableNameObserver();
		ParameterObserver importModeObserver = new ImportModeObserver();
		ParameterObserver inputTypeObserver = new InputTypeObserver();
		configurator.setObserver("CONNECTION", resourceObserver);
		configurator.setObserver("TABLE_NAME", tableNameObserver);
		configurator.setObserver(KEY_IMPORT_MODE, importModeObserver);
		configurator.setObserver(KEY_INPUT_TYPE, inputTypeObserver);
		configurator.setActionHandler("VIEWER", new DrSumOperationFactoryImpl.MethodInvocationActionHandler());

		try {
			resourceObserver.valueChanged(configurator.getParameter("CONNECTION"), configurator);
			tableNameObserver.valueChanged(configurator.getParameter("TABLE_NAME"), configurator);
			importModeObserver.valueChanged(configurator.getParameter(KEY_IMPORT_MODE), configurator);
			inputTypeObserver.valueChanged(configurator.getParameter(KEY_INPUT_TYPE), configurator);
		} catch (Exception e) {
			OperationContext context = configurator.getContext();
			context.log().warn(e.getMessage(), e);
		}
	}

	@Override
	protected void resourceValueChanged(List<String> updateKeyList, OperationConfigurator configurator) {
		updateKeyList.add("VIEWER");
		updateKeyList.add("REFRESH");
		ActionParameter tableViewerParam = (ActionParameter) configurator.getParameter("VIEWER");
		ActionConstraint tableViewerConstraint = tableViewerParam.getConstraint();
		tableViewerConstraint.setEnabled(false);
		OperationConfiguration conf = configurator.getConfiguration();
		Resource resource = null;
		try {
			// A connection name that resolves to no resource ends the method early, leaving the
			// table choices unchanged.
			resource = configurator.getContext().getResource(conf.getValue("CONNECTION").toString());
			if (resource == null) {
				return;
			}

			DrsumConnectionResource drsumResource = (DrsumConnectionResource) resource;

			SimpleParameter tableNameParam = (SimpleParameter) configurator.getParameter("TABLE_NAME");
			PropertyConstraint tableNameConstraint = tableNameParam.getConstraint();

			DrSumTableObject[] tableObjects = getTableObjects(drsumResource, false);
			// Slot 0 holds an empty item so the list starts with a blank choice. For example,
			// tables A and B give the items "", A, B.
			Item tableNames[] = new Item[tableObjects.length + 1];
			tableNames[0] = new Item("");
			for (int i = 0, length = tableObjects.length; i < length; i++) {
				String tableName = tableObjects[i].getName();
				tableNames[i + 1] = new Item(tableName);
			}
			tableNameConstraint.setItems(tableNames);
			updateKeyList.add("TABLE_NAME");
			tableViewerConstraint.setEnabled(true);

			// The hidden map has one row per table with no blank row. Each row is {name,
			// String.valueOf(type)}, and its order matches the table list after the blank entry.
			TableParameter tableMapParam = (TableParameter) configurator.getParameter("HIDDEN_TABLE_MAP");
			String[][] tableMaps = new String[tableObjects.length][2];
			for (int i = 0, length = tableObjects.length; i < length; i++) {
				tableMaps[i][0] = tableObjects[i].getName();
				tableMaps[i][1] = String.valueOf(tableObjects[i].getType());
			}
			tableMapParam.setNewValues(tableMaps);
			updateKeyList.add("HIDDEN_TABLE_MAP");
		} catch (Exception e) {
			return;
		}
	}

	@Override
	protected String[][] getNewValues(DrsumConnectionResource resource, String tableName) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void tableNameChanged(List<String> updateKeyList, OperationConfigurator configurator,
			SimpleParameter tableNameParam) {
		// Points the previewer at the chosen table, refreshes the key columns, then rebuilds the
		// import modes the table allows. It keeps the stored mode if that mode is still offered
		// and otherwise resets it; any exception abandons the remaining steps quietly.
		OperationConfiguration conf = configurator.getConfiguration();
		OperationContext context = configurator.getContext();
		Resource resource = null;
		try {
			resource = context.getResource(conf.getValue("CONNECTION").toString());
			DrsumConnectionResource drsumResource = (DrsumConnectionResource) resource;
			if (resource == null) {
				return;
			}
			String tableName = conf.getValue("TABLE_NAME").toString();

			ActionParameter previewerParameter = (ActionParameter) configurator.getParameter("VIEWER");
			TablePreviewerConstraint previewerConstraint = (TablePreviewerConstraint) previewerParameter
					.getConstraint();
			previewerConstraint.setCurrentTableName(tableName);
			updateKeyList.add("VIEWER");

			// This must run before the key column items are read below, because whether UPDATE is
			// offered depends on them.
			refreshKeyColumnNames(updateKeyList, configurator, tableNameParam);

			// CLEAR and APPEND always start in the list, so it is never empty when its first item
			// is read below.
			List<Item> importModeList = new ArrayList<Item>();
			Item importModeClear = ITEM_IMPORT_MODE_CLEAR_SUPPLIER.get();
			importModeList.add(importModeClear);
			importModeList.add(ITEM_IMPORT_MODE_APPEND_SUPPLIER.get());

			SimpleParameter keyColumnNameParam = (SimpleParameter) configurator.getParameter(KEY_KEYCOLUMNNAME);
			PropertyConstraint keyColumnNameConstraint = keyColumnNameParam.getConstraint();
			Item[] keyColumnItems = keyColumnNameConstraint.getItems();
			// UPDATE is offered only when the resource reports update support and the key column
			// constraint holds at least one item.
			if (isDataLoaderUpdateSupported(drsumResource) && keyColumnItems != null && keyColumnItems.length > 0) {
				importModeList.add(ITEM_IMPORT_MODE_UPDATE_SUPPLIER.get());
			}

			// DISTRIBUTOR enabled
			if (DrsumUtil.isDistributor(drsumResource, tableName, conf)) {
				// For example, a distributor table on a resource that supports updates ends with
				// APPEND and UPDATE.
				importModeList.remove(importModeClear);
			}

			SimpleParameter importModeParam = (SimpleParameter) configurator.getParameter(KEY_IMPORT_MODE);
			PropertyConstraint importModeConstraint = importModeParam.getConstraint();
			importModeConstraint.setItems(importModeList.toArray(new Item[importModeList.size()]));
			updateKeyList.add(KEY_IMPORT_MODE);

			// If the stored mode is still offered, it is kept and the method stops here.
			for (Item item : importModeList) {
				if (item.getValue().equals(conf.getValue(KEY_IMPORT_MODE).toString())) {
					return;
				}
			}

			// Otherwise the first offered mode replaces it. For example, a stored "1" (CLEAR) on a
			// distributor table becomes "2" (APPEND).
			importModeParam.setNewValue(importModeList.get(0).getValue());
		} catch (Exception e) {
			return;
		}
	}

	private void refreshKeyColumnNames(List<String> updateKeyList, OperationConfigurator configurator,
			SimpleParameter tableNameParam) throws Exception {
		OperationConfiguration conf = configurator.getConfiguration();
		OperationContext context = configurator.getContext();
		String referenceName = conf.getValue("CONNECTION").toString();
		Resource resource = context.getResource(referenceName);

		if (resource == null) {
			throw new ResourceNotFoundException(referenceName);
		}

		String tableName = conf.getValue("TABLE_NAME").toString();
		DrsumConnectionResource drsumResource = (DrsumConnectionResource) resource;
		if (drsumResource.existsTable(tableName)) {
			SimpleParameter keyColumnNameParam = (SimpleParameter) configurator.getParameter(KEY_KEYCOLUMNNAME);
			PropertyConstraint keyColumnNameConstraint = keyColumnNameParam.getConstraint();
			// The only key column choices are the columns returned by getUniqueAndNotNullColumns
			// for this table.
			keyColumnNameConstraint.setItems(getUniqueAndNotNullColumns(drsumResource, tableName));
			updateKeyList.add(KEY_KEYCOLUMNNAME);
		}
	}

	/**
	 * The target path is required and starts as "VTB_ROOT/".
	 */
	private SimpleParameter createVTBTablePathParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.vtb.table.path"));
		constraint.setRequired(true);
		constraint.setShortcut("P");
		constraint.setDescription(Messages.getString("DrsumVTBImportOperationFactory.description.vtb.table.path"));
		constraint.setInitialValue("VTB_ROOT/");
		return new SimpleParameter(KEY_VTB_TABLE_PATH, constraint);
	}

	private SimpleParameter createVTBTableNameParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.vtb.table.name"));
		constraint.setRequired(true);
		constraint.setShortcut("A");
		constraint.setDescription(Messages.getString("DrsumVTBImportOperationFactory.description.vtb.table.name"));
		return new SimpleParameter(KEY_VTB_TABLE_NAME, constraint);
	}

	/**
	 * All three modes are offered at first; tableNameChanged narrows the list once a table is
	 * known.
	 */
	private SimpleParameter createImportModeParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.import.mode"));
		constraint.setShortcut("I");
		constraint.setStyle(0);
		constraint.setDescription(Messages.getString("DrsumVTBImportOperationFactory.description.import.mode"));
		constraint.setItems(
				new Item[] { ITEM_IMPORT_MODE_CLEAR_SUPPLIER.get(), ITEM_IMPORT_MODE_APPEND_SUPPLIER.get(),
						ITEM_IMPORT_MODE_UPDATE_SUPPLIER.get() });
		constraint.setRequired(true);
		return new SimpleParameter(KEY_IMPORT_MODE, constraint);
	}

	private SimpleParameter createErrorModeParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.error.mode"));
		constraint.setShortcut("E");
		constraint.setStyle(1);
		constraint.setDescription(Messages.getString("DrsumVTBImportOperationFactory.description.error.mode"));
		constraint.setItems(new Item[] {
				new Item(ERROR_MODE_CANCEL, Messages.getString("DrsumVTBImportOperationFactory.error_mode.cancel")),
				new Item(ERROR_MODE_SKIP, Messages.getString("DrsumVTBImportOperationFactory.error_mode.skip")) });
		return new SimpleParameter(KEY_ERROR_MODE, constraint);
	}

	/**
	 * The key column field starts disabled and ImportModeObserver turns it on only for UPDATE.
	 * KeyColumnNameVerifier checks it only while it is enabled.
	 */
	private SimpleParameter createKeyColumnParameter() {
		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.key.column.name"));
		constraint.setShortcut("K");
		constraint.setStyle(3);
		constraint.setDescription(Messages.getString("DrsumVTBImportOperationFactory.description.key.column.name"));
		constraint.setEnabled(false);
		SimpleParameter keyColumnParam = new SimpleParameter(KEY_KEYCOLUMNNAME, constraint);
		keyColumnParam.setVerifier(new KeyColumnNameVerifier());
		return keyColumnParam;
	}

	/**
	 * A value passes when the field is disabled, when it contains a variable, or when it is
	 * non-empty. Only a null or empty value on an enabled field raises
	 * InvalidPropertyConfigurationException.
	 */
	private class KeyColumnNameVerifier implements Verifier {

		@Override
		public void verify(String value, Configurator configurator) throws Exception {
			SimpleParameter param = (SimpleParameter) configurator.getParameter(KEY_KEYCOLUMNNAME);
			if (param.getConstraint().isEnabled() == false) {
				return;
			}

			if (VariableUtil.isVariableIncluded(value)) {
				return;
			}

			if (value != null && value.length() != 0) {
				return;
			}

			throw new InvalidPropertyConfigurationException(
					Messages.getString("DrsumVTBImportOperationFactory.error.invalid.key.column.name"));
		}
	}

	/**
	 * The CSV item uses its code as its label, while the DB item gets its label from Messages.
	 */
	private SimpleParameter createInputTypeParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.input.type"));
		constraint.setShortcut("T");
		constraint.setStyle(1);
		constraint.setDescription(Messages.getString("DrsumVTBImportOperationFactory.description.input.type"));
		constraint.setItems(new Item[] { new Item(INPUT_TYPE_CSV, INPUT_TYPE_CSV),
				new Item(INPUT_TYPE_DB, Messages.getString("DrsumVTBImportOperationFactory.input_type.db")) });
		constraint.setInitialValue(INPUT_TYPE_CSV);
		return new SimpleParameter(KEY_INPUT_TYPE, constraint);
	}

	private SimpleParameter createCsvFilePathParameter() {
		// Only local files are accepted, filtered to the CSV extension.
		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.csv.file.path"));
		constraint.setShortcut("C");
		constraint.setDescription(Messages.getString("DrsumVTBImportOperationFactory.description.csv.file.path"));
		constraint.setLocalFile(true);
		constraint.setFileExtensions(new String[] { "CSV" });
		return new SimpleParameter(KEY_CSV_FILE_PATH, constraint);
	}

	private SimpleParameter createSearchConditionParameter() {
		MultipleLineFillin constraint = new MultipleLineFillin();
		constraint.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.search.condition"));
		constraint.setShortcut("S");
		constraint.setDescription(Messages.getString("DrsumVTBImportOperationFactory.description.search.condition"));
		// The search condition is a three-row text field.
		constraint.setRows(3);
		return new SimpleParameter(KEY_SEARCH_CONDITION, constraint);
	}

	@Override
	protected int[] getSupportsTableTypes(DrsumConnectionResource resource) {
		return resource.getSupportsTableType4VTBImport();
	}

	/**
	 * Reads the stored import mode and enables the key column only when it equals UPDATE. It
	 * returns KEYCOLUMNNAME so the caller refreshes that field.
	 */
	private static class ImportModeObserver implements ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			String importMode = ((OperationConfigurator) configurator).getConfiguration()
					.getValue(KEY_IMPORT_MODE)
					.toString();
			PropertyConstraint keyColumn = ((SimpleParameter) configurator
					.getParameter(KEY_KEYCOLUMNNAME))
					.getConstraint();
			if (IMPORT_MODE_UPDATE.equals(importMode)) {
				keyColumn.setEnabled(true);
			} else {
				keyColumn.setEnabled(false);
			}

			return new String[] { KEY_KEYCOLUMNNAME };
		}
	}

	/**
	 * Shows the CSV path and hides the search condition for CSV, and the reverse for DB. A missing
	 * value counts as CSV, and any other value leaves visibility unchanged. Both keys are always
	 * returned for refresh.
	 */
	private static class InputTypeObserver implements ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			String inputType = ((OperationConfigurator) configurator).getConfiguration()
					.getValue(KEY_INPUT_TYPE)
					.toString(INPUT_TYPE_CSV);
			PropertyConstraint csvFilePath = ((SimpleParameter) configurator
					.getParameter(KEY_CSV_FILE_PATH))
					.getConstraint();
			PropertyConstraint searchCondition = ((SimpleParameter) configurator
					.getParameter(KEY_SEARCH_CONDITION))
					.getConstraint();

			if (INPUT_TYPE_CSV.equals(inputType)) {
				csvFilePath.setVisible(true);
				searchCondition.setVisible(false);
			} else if (INPUT_TYPE_DB.equals(inputType)) {
				csvFilePath.setVisible(false);
				searchCondition.setVisible(true);
			}

			return new String[] { KEY_CSV_FILE_PATH, KEY_SEARCH_CONDITION };
		}
	}
}
