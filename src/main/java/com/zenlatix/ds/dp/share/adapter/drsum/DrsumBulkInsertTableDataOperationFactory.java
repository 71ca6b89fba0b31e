/*
 * Defines the bulk-insert table-data operation for DrSum connections: it reports the operation's
 * metadata, creates the operation with the adapter properties, and builds the edit screen's input,
 * output and parameter definitions. setupParameters registers the table-name, schema-table, viewer
 * and refresh parameters and their observers and handlers, then runs the connection observer once
 * for the current CONNECTION value. The two change hooks, resourceValueChanged and
 * tableNameChanged, override DrSumTableDataOperationFactory. They first disable the buttons, then
 * load the table list or the column schema from the connection and add each parameter key they
 * touch to updateKeyList. getNewValues and getDisplayType turn a table's DrSum column types into
 * display type names for the schema table.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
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

import java.util.List;
import java.util.Properties;

public class DrsumBulkInsertTableDataOperationFactory 
					extends DrSumTableDataOperationFactory
{
	/**
	 * Used both as the operation name and as the base name set in the metadata.
	 */
	public static final String OPERATION_NAME = "bulk_insert_table_data";

	public static final int	COLUMN_NAME = 0 ;
	public static final int	COLUMN_SCHEMA = 1 ;

	public DrsumBulkInsertTableDataOperationFactory(
			String connectionResourceNameRegex, Properties props) {
		super(connectionResourceNameRegex, props);
	}

	public String getOperationName() {
		return OPERATION_NAME;
	}

	public String getBaseName() {
		return OPERATION_NAME;
	}

	/**
	 * The metadata turns off schema editing in the editor and marks the operation as supporting
	 * parallel stream processing.
	 */
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		OperationMetaData	meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("DrsumBulkInsertTableDataOperationFactory.0")); //$NON-NLS-1$
		meta.setBaseName(OPERATION_NAME);
		meta.setEditSchemaSupported(false);
		meta.setPSPSupported(true);
		return meta;
	}

	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// The adapter properties held by the factory are passed through so that the operation sees
		// the same settings.
		return new DrsumBulkInsertTableDataOperation(conf, context, getProperties());
	}

	/**
	 * Builds the XML schema from the TYPE_TABLE parameter, adding one column per row in row order.
	 * For example, rows (ID, INTEGER) and (NAME, VARCHAR) give two columns, each typed through
	 * DBAdapterUtility.convertDSType. A missing table is a configuration error, and a table with
	 * no rows adds no columns.
	 */
	static String createXMLSchema(OperationConfiguration conf) throws Exception {
		TableSchemaGenerator	schemaGenerator = new TableSchemaGenerator() ;
		Configuration.Table		table = conf.getTable("TYPE_TABLE") ;
		if (table == null) {
			throw new InvalidPropertyConfigurationException(
					"table name must be set.") ;
		}
		int length = table.getRowCount() ;
		for (int i = 0; i < length; i++) {
			String columnName = table.getValue(i, "NAME_COLUMN").toString() ;
			String columnType = table.getValue(i, "TYPE_COLUMN").toString() ;
			schemaGenerator.addColumn(columnName,
					DBAdapterUtility.convertDSType(columnType)) ;
		}
		return schemaGenerator.generateXMLSchema() ;
	}


	/**
	 * 編集ウィンドウでの入出力定義を作成する.
	 * 
	 * @param conf
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// The edit window gets one XML input, three outputs, and the error constraint that
		// IOConstraint appends to the same OperationIO.
		io.addInput(getInput(conf));
		io.addOutput(getOutput(conf));
		IOConstraint.addErrorConstraint(io) ;
		return io;
	}

	/**
	 * 編集画面の入力部の定義を作成する.
	 * 
	 * @param conf
	 * @return
	 * @throws Exception
	 */
	private static InputValueConstraint[] getInput(
			OperationConfiguration conf) throws Exception {
		XMLInput input = IOConstraint.createXmlInputConstraint() ;
		// The input's schema is generated from the schema table of the same configuration by
		// DrsumPutTableDataOperationFactory.createXMLSchema.
		input.setSchema(DrsumPutTableDataOperationFactory.createXMLSchema(conf)) ;
		return new InputValueConstraint[] {
			input
		};
	}

	/**
	 * 編集画面の出力部の定義を作成する.
	 * 
	 * @param conf
	 * @return
	 * @throws Exception
	 */
	private static OutputValueConstraint[] getOutput(
			OperationConfiguration conf) throws Exception {
		// The outputs are, in order: the record count, the insert count and the error code.
		return new OutputValueConstraint[] {
				IOConstraint.createCountOutputConstraint(),
				// Insert件数が1件追加されます
				IOConstraint.createInsertCountConstraint(),
				IOConstraint.createErrorCodeConstraint()
		} ;
	}

	/**
	 * 編集画面のパラメータ部を定義する.
	 * <ol>
	 *   <li>テーブル名</li>
	 *   <li>スキーマテーブル</li>
	 *   <li>テーブルビューア</li>
	 *   <li>更新</li>
	 * </ol>
	 * をそれぞれ定義する.
	 * 
	 * @param configurator 設定クラス(編集中のオペレータ)
	 */
	@Override
	protected void setupParameters(OperationConfigurator configurator) {
		SimpleParameter			paramTableName = DBOperationComponents
									.createTableNamesParameter();
		// The table-name parameter is registered first, so that the schema table and the two
		// action buttons follow it on the screen.
		configurator.addSimpleParameter(paramTableName);
		
		TableParameter 			tblType = DBOperationComponents
											.createSchemaTable(false, false);
		configurator.addTableParameter(tblType);
		configurator.addActionParameter(DBOperationComponents.createTableViewer()) ;
		configurator.addActionParameter(DrsumUtil.createRefresh(0)) ;
		
		// The observer is kept in a local variable so that the same instance can also be called
		// directly at the end of setup.
		ResourceObserver    resourceObserver = new ResourceObserver();
		configurator.setObserver("CONNECTION", 
									resourceObserver);
		configurator.setObserver("TABLE_NAME", 
									new TableNameObserver());

		configurator.setActionHandler("VIEWER",
				new MethodInvocationActionHandler()) ;
		configurator.setActionHandler("REFRESH",
				new RefreshActionHandler()) ;
		
		// Running the connection observer once at setup fills the table list and sets the button
		// states for the connection that is already configured. A failure here is only logged as a
		// warning, so setup still completes.
		try {
			resourceObserver.valueChanged(
					configurator.getParameter("CONNECTION"), 
					configurator);

		}
		catch (Exception e) {
           // リソース変更時の例外はログを残すだけにする
			OperationContext context = configurator.getContext();
			context.log().warn(e.getMessage(), e);
		}
		
	}

	/**
	 * Scans the column objects in order and uses the first one whose DrSum type matches. It builds
	 * the display name from that object's native and JDBC types. An unknown type throws
	 * IllegalArgumentException, which reaches the caller of getNewValues.
	 */
	private String getDisplayType(DrSumColumnObject[] columnObjects, int drsumType) {
		for (int i = 0; i < columnObjects.length; i++) {
			if (drsumType == columnObjects[i].getDrsumType()) {
				return DBAdapterUtility.createDisplayName( 
						columnObjects[i].getNativeType(),
						columnObjects[i].getJdbcType()) ;
			}
		}
		throw new IllegalArgumentException("Invalid DrSumType [" + drsumType + "]") ;
	}

	@Override
	protected void resourceValueChanged(List<String> updateKeyList,
			OperationConfigurator configurator) {
		
		// Both button keys are added before any work, so the disabled state set just below is
		// reported even when the method returns early or fails.
		updateKeyList.add("VIEWER") ;
		updateKeyList.add("REFRESH") ;
		
		ActionParameter			actionParam = 
				(ActionParameter)configurator.getParameter(
						"VIEWER") ;
		ActionConstraint action = actionParam.getConstraint() ;
		action.setEnabled(false) ;

		actionParam = 
				(ActionParameter)configurator.getParameter(
						"REFRESH") ;
		ActionConstraint refresh = actionParam.getConstraint() ;
		refresh.setEnabled(false) ;

		// [テーブル名]PropertyConstraintを取得する
		//   テーブル一覧を取得する
		//   [テーブル名]PropertyConstraintにテーブル一覧を設定する
		OperationConfiguration 	conf = configurator.getConfiguration();
		// Each of the early return, the swallowed exception and the success path leaves the
		// buttons in the state set so far.
		Resource               resource = null;
		try {
			resource = configurator.getContext().getResource(
					conf.getValue("CONNECTION").toString());
			// With no resource for the configured name, the table list is left unchanged and both
			// buttons stay disabled.
			if (resource == null) {
				return;
			}
			
			SimpleParameter			tblNameParam = 
					(SimpleParameter)configurator.getParameter(
							"TABLE_NAME") ;
			PropertyConstraint		tableNameConstraint = tblNameParam.getConstraint() ;
			
			DrsumConnectionResource drsumConRes = (DrsumConnectionResource)resource ;
			DrSumTableObject[] 		tableNames = getTableObjects(drsumConRes, false) ;
			// The list has one more slot than there are tables, because index 0 holds an empty
			// item for "no table". For example, three tables give four items: "", T1, T2, T3.
			Item[] 					names = new Item[tableNames.length + 1];
			names[0] = new Item("") ;
			int length = tableNames.length;
			for (int i = 0; i < length; i++) {
				String tableName = tableNames[i].getName() ;
				names[i + 1] = new Item(tableName);
			}
			tableNameConstraint.setItems(names) ;
			
			updateKeyList.add("TABLE_NAME");
			// The viewer is enabled once the table list has loaded. Refresh is enabled only when
			// TABLE_NAME holds a non-empty value, with a missing value read as "".
			action.setEnabled(true) ;
			refresh.setEnabled(!(conf.getValue("TABLE_NAME").
								toString("").equals(""))) ;
		}
		catch (Exception e) {
		}
		
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.drsum.DrSumTableDataOperationFactory#getNewValues(com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource, java.lang.String)
	 */
	@Override
	protected String[][] getNewValues(DrsumConnectionResource resource,
			String tableName) throws Exception
	{
		// Builds one row of three cells per column of the table. Cell 0 is the column's display
		// name and cell 1 is the type name from getDisplayType; cell 2 is not set and stays null.
		DbiConnectionExWrapper con = resource.getDbiConnectionEx() ;
		DWColumnInfoWrapper[]         columns = con.getSchema(tableName);
		
		String[][] newValues = new String[columns.length][3];
		for (int i = 0; i < columns.length; i++) {
			newValues[i][0] = columns[i].get_m_sDisplay();
			int drsumType = columns[i].get_m_iType() ;
			DrSumColumnObject[] columnObjects = resource
					.getColumnObjects() ;
			newValues[i][1] = getDisplayType(columnObjects, drsumType) ;
		}
		return newValues;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.drsum.DrSumTableDataOperationFactory#tableNameChanged(java.util.List, com.zenlatix.ds.dp.spi.OperationConfigurator, com.zenlatix.ds.dp.spi.SimpleParameter)
	 */
	@Override
	protected void tableNameChanged(List<String> updateKeyList,
			OperationConfigurator configurator, SimpleParameter tableNameParam)
	{
		  // [テーブル名]プロパティ値でテーブルからスキーマ情報を取得する
		  //    スキーマテーブルのNEW値に格納する
		  // スキーマテーブルのNEW値が変化した通知

		OperationConfiguration conf = configurator.getConfiguration();
		OperationContext       context = configurator.getContext();
		
		TableParameter      columnParam;
		columnParam = (TableParameter)configurator.getParameter(
							"TYPE_TABLE");
		// The schema table parameter must exist; the later steps write the loaded column values
		// into it.
		Assert.notNull(columnParam, "columnsTableParam");
	
		// [データ取得]ボタンを無効化
		ActionParameter		selectParam = 
			(ActionParameter)configurator.getParameter(
					"REFRESH") ;
		// Refresh is disabled and reported first, so every early return below leaves it disabled.
		selectParam.getConstraint().setEnabled(false) ;
		updateKeyList.add("REFRESH") ;
		
		Resource           resource = null;
		try {
			resource = context.getResource(
					conf.getValue("CONNECTION").toString());
			if (resource == null) {
				return;
			}
			
			String 			tableName = tableNameParam.getCurrentValue();
			// A null or empty table name ends the update with the schema table unchanged.
			if (tableName == null || tableName.equals("")) {
				return;
			}
			
			DrsumConnectionResource drsumConRes = (DrsumConnectionResource)resource ;
			
			// The schema table is updated only for a table that exists. Refresh is still enabled
			// afterward, even when the table does not exist, as long as nothing has thrown.
			if (drsumConRes.existsTable(tableName)) {
				String[][] newValues = getNewValues(drsumConRes, tableName) ;
				columnParam.setNewValues(newValues);
				updateKeyList.add("TYPE_TABLE");
			}
			
			selectParam.getConstraint().setEnabled(true) ;
		}
		catch (Exception e) {
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.drsum.DrSumTableDataOperationFactory#getSupportsTableTypes(com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource)
	 */
	@Override
	protected int[] getSupportsTableTypes(DrsumConnectionResource resource)
	{
		// The table types allowed for bulk insert come from the connection resource.
		return resource.getSupportsTableType4BulkInsert() ;
	}

}
