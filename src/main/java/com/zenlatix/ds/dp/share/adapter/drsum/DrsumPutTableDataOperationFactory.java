/*
 * Supplies the put_table_data operation: its metadata, its operation instance, an input/output
 * description whose XML input schema is built from the TYPE_TABLE column list, and its settings
 * screen. setupParameters registers the parameters, observers and action handlers, then runs the
 * connection observer once and applies the current enablement. The overridden hooks
 * resourceValueChanged and tableNameChanged refill the table-name choices and the TYPE_TABLE rows
 * from the connection, toggle controls, and add each parameter key they touch to updateKeyList.
 * getNewValues and the wizard path through createNewValue share one TYPE_TABLE row layout, given
 * by the COLUMN_* indices.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.MethodInvocationResponse;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.internal.TableStructureConstraint;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

import java.util.List;
import java.util.Properties;

public class DrsumPutTableDataOperationFactory extends DrSumTableDataOperationFactory {
	/**
	 * Positions within each TYPE_TABLE row as built by getNewValues, which gives six entries, 0 to
	 * 5; createNewValue also reads index 6 of wizard rows, which has no constant here.
	 */
	public static final int COLUMN_UNIQUE = 0;

	public static final int COLUMN_NAME = 1;

	public static final int COLUMN_SCHEMA = 2;

	public static final int COLUMN_NULLABLE = 3;

	public static final int COLUMN_PRECISION = 4;

	public static final int COLUMN_SCALE = 5;

	public static final String OPERATION_NAME = "put_table_data";

	/**
	 * Keys of the nullable, precision and scale columns that createDrSumSchemaTable appends to the
	 * schema table.
	 */
	protected static final String KEY_NULLCOLUMN = "NULLCOLUMN";

	protected static final String KEY_PRECISIONCOLUMN = "PRECISIONCOLUMN";

	protected static final String KEY_SCALECOLUMN = "SCALECOLUMN";

	private static final String KEY_TABLE_STRUCTURE_VIEWER = "TABLE_STRUCTURE_VIEWER";

	public DrsumPutTableDataOperationFactory(String connectionResourceNameRegex, Properties props) {
		super(connectionResourceNameRegex, props);
	}

	/**
	 * オペレーション名取得処理
	 * 
	 * @return オペレーション名
	 */
	public String getOperationName() {
		return OPERATION_NAME;
	}

	public String getBaseName() {
		return OPERATION_NAME;
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {

		OperationMetaData meta = new OperationMetaData(this, context);
		// The label comes from the message bundle, and the base name set here differs from the one
		// getBaseName returns.
		meta.setLabel(Messages.getString("DrsumCreatePutTableDataOperationFactory.0"));
		meta.setBaseName("create_put_table_data"); //$NON-NLS-1$
		meta.setEditSchemaSupported(false);
		return meta;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		return new DrsumPutTableDataOperation(conf, context, getProperties());
	}

	/**
	 * Each TYPE_TABLE row becomes one schema column, in row order, named by NAME_COLUMN and typed
	 * by passing TYPE_COLUMN through DBAdapterUtility.convertDSType. For example, three rows give
	 * a three-column schema and zero rows give a schema with no columns; a missing TYPE_TABLE
	 * throws InvalidPropertyConfigurationException.
	 */
	static String createXMLSchema(OperationConfiguration conf) throws Exception {

		TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
		Configuration.Table table = conf.getTable("TYPE_TABLE");

		if (table == null) {
			throw new InvalidPropertyConfigurationException("table name must be set."); // $NON-NLS-1$
		}

		int length = table.getRowCount();

		for (int i = 0; i < length; i++) {
			String columnName = table.getValue(i, "NAME_COLUMN").toString(); //$NON-NLS-1$
			String columnType = table.getValue(i, "TYPE_COLUMN").toString(); //$NON-NLS-1$

			schemaGenerator.addColumn(columnName, DBAdapterUtility.convertDSType(columnType));
		}

		return schemaGenerator.generateXMLSchema();

	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {

		// The single XML input takes its schema from createXMLSchema, so a configuration without
		// TYPE_TABLE fails here; the error constraint is added after the regular outputs.
		OperationIO io = new OperationIO();
		io.addInput(getInput(conf));
		io.addOutput(getOutput(conf));
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	private static InputValueConstraint[] getInput(OperationConfiguration conf) throws Exception {
		XMLInput input = IOConstraint.createXmlInputConstraint();
		input.setSchema(createXMLSchema(conf));
		return new InputValueConstraint[] { input, };
	}

	private static OutputValueConstraint[] getOutput(OperationConfiguration conf) throws Exception {

		// Five outputs in this order: count, insert count, update count, error code, and the
		// update-record count from DrsumUtil.
		return new OutputValueConstraint[] { IOConstraint.createCountOutputConstraint(),
				IOConstraint.createInsertCountConstraint(), IOConstraint.createUpdateCountConstraint(),
				IOConstraint.createErrorCodeConstraint(),
				DrsumUtil.createUpdateRecordCountConstraint() };
	}

	@Override
	protected void setupParameters(OperationConfigurator configurator) {
		OperationConfiguration conf = configurator.getConfiguration();

		//テーブル名
		configurator.addSimpleParameter(DBOperationComponents.createTableNamesParameter());

		//UPDATE
		SimpleParameter supportUpdateParam = DBOperationComponents.createSupportsUpdate();
		configurator.addSimpleParameter(supportUpdateParam);

		configurator.addSimpleParameter(DrsumUtil.createDeleteRecordTable());

		// テーブル新規作成
		SimpleParameter supportCreateTableParam = DrsumUtil.createSupportCreateTable();
		configurator.addSimpleParameter(supportCreateTableParam);

		// テーブルの削除
		SimpleParameter dropTableParam = DrsumUtil.createDropTableCheckBox(conf);
		configurator.addSimpleParameter(dropTableParam);

		// 列情報
		configurator.addTableParameter(createDrSumSchemaTable(DBOperationComponents.createSchemaTable(true, true)));

		// テーブルビューボタン
		configurator.addActionParameter(DBOperationComponents.createTableViewer());

		// リフレッシュ
		configurator.addActionParameter(DrsumUtil.createRefresh(0));

		// テーブル構成作成ウィザード
		ActionParameter tableStructureActionParam = createTableStructureActionParameter();
		configurator.addActionParameter(tableStructureActionParam);

		//テーブルタイプ情報
		configurator.addTableParameter(DrsumUtil.createHiddenTableTypeParameter());

		ResourceObserver resourceObserver = new ResourceObserver();
		// Observers are keyed by parameter key. IS_REFRESH is the key of the create-table
		// checkbox, since tableNameChanged reads that checkbox under the same key, so
		// CreateTableParamObserver reacts to it.
		configurator.setObserver("CONNECTION", resourceObserver);
		configurator.setObserver("TABLE_NAME", new TableNameObserver());
		configurator.setObserver("IS_REFRESH", new CreateTableParamObserver());

		//テーブルビューアハンドラ
		configurator.setActionHandler("VIEWER", new MethodInvocationActionHandler());

		// リフレッシュアクションハンドラ
		configurator.setActionHandler("REFRESH", new RefreshActionHandler());

		//テーブル構成作成ウィザードアクションハンドラ
		configurator.setActionHandler(KEY_TABLE_STRUCTURE_VIEWER, new TableStructureActionHandler());

		// Runs the connection observer by hand so the table-name dropdown and other
		// connection-dependent settings are filled when the screen opens, not only after the user
		// changes the connection. Any exception in this block, such as an unset value or a failed
		// lookup, is only logged as a warning and leaves the controls as they are.
		try {
			//パラメータの属性を変更するため、テーブル名称のドロップダウンについては値を設定する
			resourceObserver.valueChanged(configurator.getParameter("CONNECTION"), configurator);

			String tableName = conf.getValue("TABLE_NAME").toString();
			Resource resource = configurator.getContext().getResource(conf.getValue("CONNECTION").toString());
			if (resource != null){
				DrsumConnectionResource drSumResource = (DrsumConnectionResource) resource;

				// A distributor table disables create-table and the wizard. Drop-table needs both
				// a non-distributor table and IS_REFRESH set, and it defaults to false when unset.
				boolean distributor = DrsumUtil.isDistributor(drSumResource, tableName, conf);
				supportCreateTableParam.getConstraint().setEnabled(!distributor);
				tableStructureActionParam.getConstraint().setEnabled(!distributor);
				dropTableParam.getConstraint().setEnabled(!distributor && conf.getValue("IS_REFRESH").toBoolean(false));
			}

		} catch (Exception e) {
			OperationContext context = configurator.getContext(); 
			context.log().warn(
					e.getMessage(),	e);
		}
	}

	/**
	 * テーブル構成作成ウィザードアクション設定
	 */
	private ActionParameter createTableStructureActionParameter() {
		TableStructureConstraint constraint = new TableStructureConstraint();
		constraint.setLabel(Messages.getString("TableStructureAction.Label"));
		constraint.setShortcut("g");
		return new ActionParameter("TABLE_STRUCTURE_VIEWER", constraint);
	}

	/**
	 * スキーマテーブルにNULL、精度、スケールの列を追加する
	 * 
	 */
	public static TableParameter createDrSumSchemaTable(TableParameter tableParameter) {

		// Changes the given table parameter and returns it: edit buttons are turned on and three
		// editable columns are appended after the existing ones. These are a nullable checkbox,
		// precision of up to 3 digits with 255 as an allowed maximum, and scale of up to 2 digits
		// with 31 as an allowed maximum.
		tableParameter.getConstraint().setDisplayEditButtons(true);
		CheckBox nullCheck = new CheckBox();
		nullCheck.setEditable(true);
		nullCheck.setLabel(Messages.getString("DrsumCreatePutTableDataOperationFactory.3"));
		TableColumn nullColumn = new TableColumn(KEY_NULLCOLUMN, nullCheck);
		tableParameter.addColumn(nullColumn);

		NaturalNumberFillin precisionParam = new NaturalNumberFillin(true);
		precisionParam.setLength(3);
		precisionParam.setMaxValue(255.0);
		precisionParam.setAllowMax(true);
		precisionParam.setLabel(Messages.getString("DrsumCreatePutTableDataOperationFactory.4"));
		TableColumn precisionColumn = new TableColumn(KEY_PRECISIONCOLUMN, precisionParam);
		tableParameter.addColumn(precisionColumn);

		NaturalNumberFillin scaleParam = new NaturalNumberFillin(true);
		scaleParam.setLength(2);
		scaleParam.setMaxValue(31.0);
		scaleParam.setAllowMax(true);
		scaleParam.setLabel(Messages.getString("DrsumCreatePutTableDataOperationFactory.5"));
		TableColumn scaleColumn = new TableColumn(KEY_SCALECOLUMN, scaleParam);
		tableParameter.addColumn(scaleColumn);

		return tableParameter;
	}

	private class CreateTableParamObserver implements ParameterObserver {

		/**
		 * DROP_TABLE is enabled only when the checkbox value parses as true and the checkbox
		 * itself is enabled. For example, "true" on a disabled checkbox, as for a distributor
		 * table, still disables DROP_TABLE, and a null value counts as false.
		 */
		public String[] valueChanged(ParameterObject o, Configurator configurator) throws Exception {

			SimpleParameter createTableParam = (SimpleParameter) o;
			String current = createTableParam.getCurrentValue();
			OperationConfigurator oc = (OperationConfigurator) configurator;
			SimpleParameter dropTableParam = (SimpleParameter) oc.getParameter("DROP_TABLE");

			boolean createTableParamSelected = Boolean.parseBoolean(current);
			boolean createTableParamEnabled = createTableParam.getConstraint().isEnabled();
			boolean enableDropTable = createTableParamSelected && createTableParamEnabled;
			dropTableParam.getConstraint().setEnabled(enableDropTable);
			return new String[] { "DROP_TABLE" };
		}

	};

	/**
	 * テーブル構成作成ウィザードアクションハンドラ
	 */
	private class TableStructureActionHandler implements ParameterActionHandler {

		/**
		 * Only a setTableStructure call changes anything: its first argument is taken as the
		 * wizard's rows, written into TYPE_TABLE and reported as updated. Every call, whether it
		 * matches or not, returns an empty MethodInvocationResponse.
		 */
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator)
				throws Exception {
			MethodInvocationParam param = (MethodInvocationParam) arg;
			Object[] defaultArgs = param.getParameters();

			ParameterActionResponse response = new ParameterActionResponse();
			if (param.getMethodName().equals("setTableStructure")) { //$NON-NLS-1$
				setWizardTableStructure(configurator, (String[][]) defaultArgs[0]);

				response.setUpdatedParameterKeys(new String[] { "TYPE_TABLE" }); // TYPE_TABLE を更新
			}
			response.setActionResponse(new MethodInvocationResponse(null));
			return response;
		}
	}

	/**
	 * ウィザードで作成したテーブル構成を列情報に設定する
	 *
	 */
	private void setWizardTableStructure(Configurator configurator, String[][] newValues) throws Exception {

		OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;
		OperationContext context = operationConfigurator.getContext();
		OperationConfiguration conf = operationConfigurator.getConfiguration();

		String referenceName = conf.getValue("CONNECTION").toString();
		DrsumConnectionResource resource = (DrsumConnectionResource) context.getResource(referenceName);

		// The rows cannot be converted without the resource, so without one for CONNECTION the
		// method returns quietly and TYPE_TABLE keeps its old rows.
		if (resource == null) {
			return;
		}

		TableParameter structureTableParam = (TableParameter) configurator.getParameter("TYPE_TABLE");

		structureTableParam.setNewValues(createNewValue(resource, newValues));
	}

	/**
	 * Rewrites the wizard rows in place and returns the same array. Each row needs at least seven
	 * entries, because index 6 holds the JDBC type string that drives all three conversions. The
	 * scale, precision and type entries are each read before any of them is overwritten, so every
	 * conversion sees the wizard's own value.
	 */
	private String[][] createNewValue(DrsumConnectionResource resource, String[][] values) throws Exception {

		for (String[] row : values) {

			String jdbcTypeString = row[6];
			String scaleString = row[COLUMN_SCALE];
			String precisionString = row[COLUMN_PRECISION];
			String nativeTypeString = row[COLUMN_SCHEMA];

			row[COLUMN_SCALE] = DrsumUtil.convertEnableScale(jdbcTypeString, scaleString);
			row[COLUMN_PRECISION] = resource.getConvertPrecisionAction().run(jdbcTypeString, precisionString);
			row[COLUMN_SCHEMA] = DrSumTypeConverter.jdbc2NativeType(resource, jdbcTypeString, nativeTypeString);
		}

		return values;
	}
	
	// リソース選択時のアクションを実装
	@Override
	protected void resourceValueChanged(List<String> updateKeyList, OperationConfigurator configurator) {
		// The three action keys are reported and disabled first, so they stay disabled if no
		// resource is configured or an early step throws. Exceptions are swallowed, and changes
		// made before an exception stay in place.
		updateKeyList.add("VIEWER");
		updateKeyList.add("REFRESH");
		updateKeyList.add(KEY_TABLE_STRUCTURE_VIEWER);

		ActionParameter tableViewerParam = (ActionParameter) configurator.getParameter("VIEWER");
		ActionConstraint tableViewerConstraint = tableViewerParam.getConstraint();
		tableViewerConstraint.setEnabled(false);

		ActionParameter refreshParam = (ActionParameter) configurator.getParameter("REFRESH");
		ActionConstraint refreshConstraint = refreshParam.getConstraint();
		refreshConstraint.setEnabled(false);

		ActionParameter tableStructureViewerParam = (ActionParameter) configurator.getParameter(KEY_TABLE_STRUCTURE_VIEWER);
		ActionConstraint tableStructureViewerConstraint = tableStructureViewerParam.getConstraint();
		tableStructureViewerConstraint.setEnabled(false);

		OperationConfiguration conf = configurator.getConfiguration();
		Resource resource = null;
		try {
			resource = configurator.getContext().getResource(conf.getValue("CONNECTION").toString());
			if (resource == null) {
				return;
			}
			SimpleParameter tableNameParam = (SimpleParameter) configurator.getParameter("TABLE_NAME");
			PropertyConstraint tableNameConstraint = tableNameParam.getConstraint();
			DrsumConnectionResource drsumResource = (DrsumConnectionResource) resource;
			DrSumTableObject[] tableObjects = getTableObjects(drsumResource, false);

			// A blank first entry lets the user choose no table. Two tables give three items: ""
			// and then both names, in the order getTableObjects returns them.
			Item[] tableNames = new Item[tableObjects.length + 1];
			tableNames[0] = new Item(""); // $NON-NLS-1$
			int length = tableObjects.length;
			for (int i = 0; i < length; i++) {
				String tableName = tableObjects[i].getName();
				tableNames[i + 1] = new Item(tableName);
			}

			tableNameConstraint.setItems(tableNames);
			updateKeyList.add("TABLE_NAME");

			tableViewerConstraint.setEnabled(true);

			// Refresh needs a chosen table, so it is enabled only when TABLE_NAME is non-empty; an
			// unset value counts as empty.
			refreshConstraint.setEnabled(!conf.getValue("TABLE_NAME").toString("").equals("")); //$NON-NLS-1$ //$NON-NLS-2$

			tableStructureViewerConstraint.setEnabled(true);

			TableParameter tableMapParam = (TableParameter) configurator.getParameter("HIDDEN_TABLE_MAP");
			// One row per table, holding its name and its type as a decimal string.
			String[][] tableMaps = new String[tableObjects.length][2];
			int mapRowCount = tableObjects.length;
			for (int i = 0; i < mapRowCount; i++) {
				tableMaps[i][0] = tableObjects[i].getName();
				tableMaps[i][1] = String.valueOf(tableObjects[i].getType());
			}
			tableMapParam.setNewValues(tableMaps);
			updateKeyList.add("HIDDEN_TABLE_MAP");

			TableParameter typeTableParam = (TableParameter) configurator.getParameter("TYPE_TABLE");
			// The TYPE_COLUMN choices come from the resource's column objects, so the selectable
			// types follow the connection.
			TableColumn column = typeTableParam.getColumn("TYPE_COLUMN");
			column.getConstraint().setItems(
					DrsumUtil.translateColumnObjects(drsumResource.getColumnObjects()));
		} catch (Exception e) {
			return;
		}
	}

	/** カラム情報を取得 */
	@Override
	protected String[][] getNewValues(DrsumConnectionResource resource, String tableName) throws Exception {

		// Builds one row per column in the connection's schema for the table, six entries each at
		// the COLUMN_* positions. Unique and nullable are stored as "true"/"false", the type as a
		// display name looked up in the resource's column objects, and precision and scale as
		// decimal strings. A table with no columns gives an empty array.
		DbiConnectionExWrapper con = resource.getDbiConnectionEx();
		DWColumnInfoWrapper[] columns = con.getSchema(tableName);

		String[][] newValues = new String[columns.length][6];

		DrSumColumnObject[] columnObjects = resource.getColumnObjects();

		for (int i = 0; i < columns.length; i++) {
			newValues[i][COLUMN_UNIQUE] = String.valueOf(columns[i].isUnique());
			newValues[i][COLUMN_NAME] = columns[i].get_m_sDisplay();
			newValues[i][COLUMN_SCHEMA] = DrSumTypeConverter.getDisplayType(columnObjects, columns[i].get_m_iType());
			newValues[i][COLUMN_NULLABLE] = String.valueOf(columns[i].nullable());
			newValues[i][COLUMN_PRECISION] = String.valueOf(columns[i].get_m_iPrecision());
			newValues[i][COLUMN_SCALE] = String.valueOf(columns[i].get_m_iScale());
		}

		return newValues;
	}

	@Override
	protected void tableNameChanged(List<String> updateKeyList, OperationConfigurator configurator,
			SimpleParameter tableNameParam) {
		OperationConfiguration conf = configurator.getConfiguration();
		OperationContext context = configurator.getContext();
		
		TableParameter columnParam = (TableParameter) configurator.getParameter("TYPE_TABLE");
		Assert.notNull(columnParam, "columnsTableParam");

		// Refresh is disabled and reported first and re-enabled only at the end. An early return,
		// from no resource or a null or empty table name, or an exception therefore leaves it
		// disabled.
		ActionParameter refreshParam = (ActionParameter) configurator.getParameter("REFRESH");
		refreshParam.getConstraint().setEnabled(false);
		updateKeyList.add("REFRESH");

		Resource resource = null;
		try {
			resource = context.getResource(conf.getValue("CONNECTION").toString());
			if (resource == null) {
				return;
			}

			String tableName = tableNameParam.getCurrentValue();

			if ((tableName == null) || tableName.equals("")) { //$NON-NLS-1$
				return;
			}

			DrsumConnectionResource drsumResource = (DrsumConnectionResource) resource;
			// Column rows are replaced only when the table exists on the connection; for a name
			// not found there, the current TYPE_TABLE rows stay.
			if (drsumResource.existsTable(tableName)) {
				String[][] newValues = getNewValues(drsumResource, tableName);
				columnParam.setNewValues(newValues);
				updateKeyList.add("TYPE_TABLE");
			}
			
			SimpleParameter supportCreateTableParam = (SimpleParameter) configurator.getParameter("IS_REFRESH");
			SimpleParameter dropTableParam = (SimpleParameter) configurator.getParameter("DROP_TABLE");
			ActionParameter getTableStructureActionParam = (ActionParameter) configurator.getParameter(KEY_TABLE_STRUCTURE_VIEWER);

			// A distributor table disables create-table, drop-table and the wizard. Otherwise
			// create-table and the wizard are enabled and drop-table follows the create-table
			// checkbox value, so an unset value parses as false and keeps drop-table disabled.
			if (DrsumUtil.isDistributor(drsumResource, tableName, conf)) {

				supportCreateTableParam.getConstraint().setEnabled(false);
				dropTableParam.getConstraint().setEnabled(false);
				getTableStructureActionParam.getConstraint().setEnabled(false);
			} else {

				supportCreateTableParam.getConstraint().setEnabled(true);
				getTableStructureActionParam.getConstraint().setEnabled(true);

				String currentValue = supportCreateTableParam.getCurrentValue();
				boolean supportCreateTable = Boolean.parseBoolean(currentValue);

				dropTableParam.getConstraint().setEnabled(supportCreateTable);
			}
			
			updateKeyList.add("IS_REFRESH");
			updateKeyList.add("DROP_TABLE");
			updateKeyList.add(KEY_TABLE_STRUCTURE_VIEWER);
			
			refreshParam.getConstraint().setEnabled(true);
			
		} catch (Exception e) {
			return;
		}

	}

	@Override
	protected int[] getSupportsTableTypes(DrsumConnectionResource resource) {
		// The table types allowed for this operation come from the resource's put-table-data list.
		return resource.getSupportsTableType4PutTableData();
	}
}
