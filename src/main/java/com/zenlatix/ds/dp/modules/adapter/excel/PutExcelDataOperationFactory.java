/*
 * Builds everything needed to write rows into an Excel sheet: the settings screen, the input and
 * output constraints, the metadata and the runtime operation. createOperationConfigurator
 * assembles the parameters. It then registers observers and action handlers that enable, show or
 * refill dependent parameters as the user edits, and each returns the keys it changed.
 * createOperationIO derives the XML input schema from the column table, choosing the variant by
 * the map-format flag. createOperation copies the saved settings into an ExcelAdapterProperties
 * object, opens a file connection and hands both to a PutExcelDataOperationHandler selected from
 * the file path and the map-format flag.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import static com.zenlatix.ds.dp.modules.adapter.excel.OperationConfiguratorUtil.KEY_COLUMNS;
import static com.zenlatix.ds.dp.modules.adapter.excel.OperationConfiguratorUtil.KEY_COLUMN_FORMAT;
import static com.zenlatix.ds.dp.modules.adapter.excel.OperationConfiguratorUtil.KEY_COLUMN_NAME;
import static com.zenlatix.ds.dp.modules.adapter.excel.OperationConfiguratorUtil.KEY_COLUMN_TYPE;
import static com.zenlatix.ds.dp.modules.adapter.excel.OperationConfiguratorUtil.KEY_COLUMN_TYPE_CONFIG;
import static com.zenlatix.ds.dp.modules.adapter.excel.OperationConfiguratorUtil.KEY_DELETE_SHEET;
import static com.zenlatix.ds.dp.modules.adapter.excel.OperationConfiguratorUtil.KEY_FILE_PATH;
import static com.zenlatix.ds.dp.modules.adapter.excel.OperationConfiguratorUtil.KEY_MAP_FORMAT;
import static com.zenlatix.ds.dp.modules.adapter.excel.OperationConfiguratorUtil.KEY_SHEET_NAME;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.internal.ExcelWizardConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.OverwriteMode;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Excel書込み用Operation生成ファクトリ
 */
public class PutExcelDataOperationFactory extends PutDataOperationFactory
	implements PutExcelDataOperationConstants {

    /* @see com.zenlatix.ds.dp.spi.PutDataOperationFactory#createOperationConfigurator(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext) */
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
			OperationContext context) throws Exception {

		// The write-settings group is registered before any parameter that names
		// KEY_WRITE_CONFIG_GROUP is added further down.
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		configurator.addGroup(new ParameterGroup(KEY_WRITE_CONFIG_GROUP, Messages.getString("group.put.label"))); //$NON-NLS-1$

		SimpleParameter filePathParam = OperationConfiguratorUtil.createFilePathParameter();
		configurator.addSimpleParameter(filePathParam);

		// The sheet choices are filled from the file path already saved in the configuration; if
		// reading the file fails, only a warning is logged and a free-entry field is still
		// returned.
		configurator.addSimpleParameter(createSheetParameter(conf,context));

        // The wizard action is enabled only when the saved path points to a readable Excel file,
        // as checked by ExcelAdapterUtil.isCorrectExcelFile.
        configurator.addActionParameter(createLaunchWizardActionParameter(configurator,conf));

        // The table's four columns (name, write mode, type, format) are in the same order as the
        // rows the wizard handler builds, so setNewValues can fill them positionally.
        configurator.addTableParameter(createFormatTableParameter());

        // The refresh action starts enabled only when a non-empty sheet name is saved;
        // SheetNameObserver later re-decides this from whether format data can be read.
        configurator.addActionParameter(createRefreshSchemaActionParameter(conf));
        configurator.addSimpleParameter(OperationConfiguratorUtil.createMapFormatCheckBoxParameter());

		//書込み設定のグループ
		configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, createWriteFirstLineParameter());
		// Adds the overwrite-mode and append parameters into the write group and registers their
		// own observer, so KEY_OVER_WRITE_MODE needs no setObserver call below.
		createOverWriteParameter(configurator);
		configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, createDeleteSheetParameter());
		// The write-point checkbox, the condition choice and the two start fields are added
		// together; the start-cell and start-string fields decide their initial visibility from
		// the saved condition so that exactly one of them shows.
		configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, createWritePointEnabledParameter());
		configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, createWritePointCondParameter(conf));
		configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, createStartCellPointParameter(conf));
		configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, createStartStringParameter(conf));

		//トランザクションサポート
		SupportsTXConstraint.addSupportsTXParameter(configurator);

		// Observerの登録
		configurator.setObserver(KEY_FILE_PATH, new FilePathObserver());
		// Changing the sheet recomputes whether the refresh and wizard actions are enabled, while
		// changing the file path reloads the sheet list.
		configurator.setObserver(KEY_SHEET_NAME, new SheetNameObserver());
		// The enabled-state and visibility rules applied when the parameters are created are
		// re-applied by these observers on each edit.
		configurator.setObserver(KEY_WRITE_POINT_ENABLED, new WritePointEnabledObserver());
		configurator.setObserver(KEY_WRITE_POINT_COND, new WritePointCondObserver());

		//ActionHandlerの登録
		configurator.setActionHandler(KEY_LAUNCH_WIZARD, new ExcelWizardActionHandler());
		// Both handlers write straight into the configurator's parameters and report the changed
		// keys in their response.
		configurator.setActionHandler(KEY_REFRESH_SCHEMA,new RefreshSchemaActionHandler());

		return configurator;
	}

	/* @see com.zenlatix.ds.dp.spi.PutDataOperationFactory#createOperationIO(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext) */
	public OperationIO createOperationIO(OperationConfiguration conf,OperationContext context) throws Exception {

		// The input is an XML constraint whose schema comes from the column table, and the output
		// is a single count.
		OperationIO io = new OperationIO();

		io.addInput(getInput(conf));
		// The error constraints are appended after the main input and output, so they follow them
		// in the OperationIO.
		io.addOutput(getOutput());

		// エラー系の追加
		IOConstraint.addErrorConstraint(io);

		return io;
	}

	/* (非 javadoc)
	 * @see com.zenlatix.ds.dp.spi.PutDataOperationFactory#getOperationMetaData(com.zenlatix.ds.dp.spi.OperationContext)
	 */
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		// Starts from the parent's metadata and overrides only the base name, label and the two
		// support flags.
		OperationMetaData metaData = super.getOperationMetaData(context);
		metaData.setBaseName("excel_write"); //$NON-NLS-1$
		metaData.setLabel(Messages.getString("PutExcelDataOperationFactory.0")); //$NON-NLS-1$

		//Schema-Editorは無効にする
		metaData.setEditSchemaSupported(false);
		//InputPSPが適用可能とする
		metaData.setInputPSPSupported(true);

		return metaData;
	}

    /**
     * Declares one integer output, the count constraint from IOConstraint.
     */
    private static OutputValueConstraint[] getOutput() {
        IntegerOutput count = IOConstraint.createCountOutputConstraint();
        return new OutputValueConstraint[] { count };
    }

    /**
     * The map-format flag picks the schema builder: with it set, only the column names feed the
     * schema and the type column is ignored.
     */
    private InputValueConstraint[] getInput(OperationConfiguration conf) throws Exception {
        Configuration.Table table = conf.getTable(KEY_COLUMNS);
        boolean mapFormat = conf.getValue(KEY_MAP_FORMAT).toBoolean();
        if (mapFormat == true) {
            return getInputWithFormat(table);
        } else {
            return getInput(table);
        }
    }
	/**
	 * Reads the type and name of each table row into two parallel arrays indexed by row; for
	 * example, rows (a, STRING) and (b, NUMBER) give names {a, b} and types {STRING, NUMBER}.
	 */
	private InputValueConstraint[] getInput(Configuration.Table table) throws Exception {
        // A table with zero rows yields empty arrays, and the schema is built from no columns.
        String[] columnTypes = new String[table.getRowCount()];
        String[] columnNames = new String[table.getRowCount()];
        int count = table.getRowCount();
        for (int i = 0; i < count; i++) {
            columnTypes[i] = table.getValue(i, KEY_COLUMN_TYPE).toString();
            columnNames[i] = table.getValue(i, KEY_COLUMN_NAME).toString();
        }
        XMLInput mainData =  IOConstraint.createXmlInputConstraint();
        mainData.setSchema(ExcelAdapterUtil.createOutXMLSchema(columnTypes,columnNames));
        return new InputValueConstraint[] {mainData};
	}
    /**
     * Only KEY_COLUMN_NAME is read here, one entry per table row, in table order.
     */
    private InputValueConstraint[] getInputWithFormat(Configuration.Table table) throws Exception {
        String[] columnNames = new String[table.getRowCount()];
        int count = table.getRowCount();
        for (int i = 0; i < count; i++) {
            columnNames[i] = table.getValue(i, KEY_COLUMN_NAME).toString();
        }
        XMLInput mainData =  IOConstraint.createXmlInputConstraint();
        mainData.setSchema(ExcelAdapterUtil.createOutXMLSchemaWithFormat(columnNames));
        return new InputValueConstraint[] {mainData};
    }
	
	/**
	 * 書き込み
	 * @param conf Operation設定
	 * @param context Operationコンテキスト
	 * @return 作成したオペレーション
	 * @throws Exception スキーマ情報を取得できなかった際、もしくはコネクションが取得できなかった際発生
	 * @see com.zenlatix.ds.dp.spi.PutDataOperationFactory#createOperation(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
	 */
	public Operation createOperation(OperationConfiguration conf,OperationContext context) throws Exception {
		// Every value the handler needs at run time is copied from the configuration into this
		// property object under the same keys.
		ExcelAdapterProperties props = new ExcelAdapterProperties();

		// When the flag is false, neither the condition nor any start position is put into the
		// properties.
		boolean isWritePointEnabled = conf.getValue(KEY_WRITE_POINT_ENABLED).toBoolean();
		props.setProperty(KEY_WRITE_POINT_ENABLED, isWritePointEnabled);
		if (isWritePointEnabled) {
			String startCond= conf.getValue(KEY_WRITE_POINT_COND).toString();
			// Only one of KEY_START_CELL or KEY_START_STRING is copied into the properties, chosen by the
			// condition. Neither is set when write-point positioning is off.
			if (StartWriteCondition.isCellAddr(startCond)) {
				// The condition is stored as a boolean: true means the start is a cell address and
				// false means it is found by a cell value, while the configuration itself holds
				// the condition's string value.
				props.setProperty(KEY_WRITE_POINT_COND, true);
				props.setProperty(KEY_START_CELL, conf.getValue(KEY_START_CELL).toString());
			} else {
				props.setProperty(KEY_WRITE_POINT_COND, false);
				props.setProperty(KEY_START_STRING, conf.getValue(KEY_START_STRING).toString());
			}
		}

		// The four arrays below are parallel, and index i describes the i-th row of the column
		// table.
		Configuration.Table formatTable = conf.getTable(KEY_COLUMNS);

		int row = formatTable.getRowCount();

		String[] columnNames = new String[row];
		WriteFormatMode[] writeFormatModes = new WriteFormatMode[row];
		DSExcelType[] columnTypes = new DSExcelType[row];
		String[] columnFormats = new String[row];
		int count = row;
		for( int i=0; i<count; i++){
			columnNames[i] = formatTable.getValue(i, KEY_COLUMN_NAME).toString();
			// The write-mode key saved in the table row is turned back into its WriteFormatMode
			// through getInstance.
			writeFormatModes[i] = WriteFormatMode.getInstance(formatTable.getValue(i, KEY_COLUMN_TYPE_CONFIG).toString());
			// The type string saved by the type column is mapped to a DSExcelType through
			// toDSType.
			columnTypes[i] = DSExcelType.toDSType(formatTable.getValue(i, KEY_COLUMN_TYPE).toString());
			// An empty format cell falls back, through toString with a default, to the value of
			// the first entry of FormatItems.FORMAT_ITEMS; the result is then converted by
			// toJxlFormatString.
			columnFormats[i] =
				FormatItems.toJxlFormatString(
					formatTable.getValue(i, KEY_COLUMN_FORMAT).toString(
						FormatItems.FORMAT_ITEMS[0].getValue()));
		}

		// KEY_ROW_COUNT equals the length of each per-column array set below.
		props.setProperty(KEY_ROW_COUNT, row);
		props.setProperty(KEY_COLUMN_NAME, columnNames);
		props.setProperty(KEY_COLUMN_TYPE_CONFIG, writeFormatModes);
		props.setProperty(KEY_COLUMN_TYPE, columnTypes);
		props.setProperty(KEY_COLUMN_FORMAT, columnFormats);

		// These flags are read whatever their enabled state on screen, so a disabled append or
		// delete-sheet box still passes its saved value.
		props.setProperty(KEY_SHEET_NAME, conf.getValue(KEY_SHEET_NAME).toString());
		props.setProperty(KEY_APPEND, conf.getValue(KEY_APPEND).toBoolean());
		props.setProperty(KEY_OVER_WRITE_MODE, conf.getValue(KEY_OVER_WRITE_MODE).toBoolean());
		props.setProperty(KEY_WRITE_FIRST_LINE, conf.getValue(KEY_WRITE_FIRST_LINE).toBoolean());
		props.setProperty(KEY_DELETE_SHEET, conf.getValue(KEY_DELETE_SHEET).toBoolean());

		String filePath = conf.getValue(KEY_FILE_PATH).toString();

		// The connection is resolved from the path together with the context and configuration,
		// and it is passed to the handler to build the operation.
		FileConnection con = FileAdapterUtil.getConnection(filePath, context, conf);
        
        boolean mapFormat = conf.getValue(KEY_MAP_FORMAT).toBoolean();
		// The handler implementation depends on both the file path and the map-format flag, and
		// the props built above are handed to it unchanged.
		PutExcelDataOperationHandler handler = PutExcelDataOperationHandler.newInstance(filePath, mapFormat);
		Operation op = handler.createOperation(con, conf, context, props);

		return op;
	}

	/**
	 * FillinMulti lets the user pick a listed sheet or type a name, and the field is not required.
	 */
	private SimpleParameter createSheetParameter(OperationConfiguration conf, OperationContext context) throws Exception {
		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(Messages.getString("prop.sheetname.label")); //$NON-NLS-1$
		constraint.setShortcut("S"); //$NON-NLS-1$
		constraint.setRequired(false);
		constraint.setDescription(Messages.getString("prop.sheetname.desc")); //$NON-NLS-1$

		String filePath = conf.getValue(KEY_FILE_PATH).toString();
		// Any exception from choosing a handler or reading sheet names is caught, so configurator
		// creation continues with an unfilled sheet list.
		try {
		PutExcelDataOperationHandler handler = PutExcelDataOperationHandler.newInstance(filePath);
		// newInstance can return null for a path it has no handler for; the sheet choices are then
		// left empty.
		if (handler != null) {
            handler.setSheetNames(context, constraint, filePath);
		}
		} catch (Exception e) {
			context.log().fwarn(Messages.getString("log.message.get.sheet.failure") + e.getMessage()); //$NON-NLS-1$
		}
		return new SimpleParameter(KEY_SHEET_NAME, constraint);
	}

	private ActionParameter createLaunchWizardActionParameter(OperationConfigurator configurator, OperationConfiguration configuration) throws Exception{

	    // The constraint is built for the put-data wizard and carries a parameter document created
	    // under the root name "parameter".
	    ExcelWizardConstraint constraint = new ExcelWizardConstraint(ExcelWizardConstraint.OperationType.PUT_DATA,
	            ExcelAdapterUtil.createExcelWizardParamDocument("parameter")); //$NON-NLS-1$

	    String filepath = configuration.getValue(KEY_FILE_PATH).toString();
	    String sheetName = configuration.getValue(KEY_SHEET_NAME).toString();

	    constraint.setLabel(Messages.getString("prop.launch.excel.wizard.label")); //$NON-NLS-1$
	    constraint.setShortcut("W"); //$NON-NLS-1$

	    // For a usable file, the wizard is pre-set with the path and the saved sheet, or an empty
	    // sheet name when that sheet is not in the file.
	    if(ExcelAdapterUtil.isCorrectExcelFile(configurator.getContext(),filepath)){
	        constraint.setFilePath(filepath);
	        constraint.setSheetName(getActiveSheetName(configurator,filepath, sheetName));
	        constraint.setEnabled(true);
	    }else{
	        constraint.setEnabled(false);
	    }

	    // Visibility is decided independently of the enabled state, and the action is hidden in a
	    // web studio session.
	    constraint.setVisible(!ExcelAdapterUtil.isWebStudioSession(configurator.getContext()));

	    return new ActionParameter(KEY_LAUNCH_WIZARD, constraint);

	}

	ActionParameter createRefreshSchemaActionParameter(OperationConfiguration conf) {
		ActionConstraint constraint = new ActionConstraint();
		constraint.setLabel(Messages.getString("prop.update.column.list.label")); //$NON-NLS-1$
		constraint.setShortcut("C"); //$NON-NLS-1$
		// toString("") turns an unset sheet name into "", which disables the action.
		constraint.setEnabled(!"".equals(conf.getValue(KEY_SHEET_NAME).toString(""))); //$NON-NLS-1$ //$NON-NLS-2$
		constraint.setRequired(false);
		return new ActionParameter(KEY_REFRESH_SCHEMA, constraint);
	}

	/**
	 * Defines the column table that feeds both the input schema and createOperation.
	 */
	TableParameter createFormatTableParameter() {

		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("prop.format.table.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("prop.format.table.desc")); //$NON-NLS-1$
		TableParameter parameter = new TableParameter(KEY_COLUMNS,constraint);

		//列名
		TableColumn nameColumn = new TableColumn(KEY_COLUMN_NAME,new Fillin());
		nameColumn.getConstraint().setLabel(Messages.getString("prop.format.name.label")); //$NON-NLS-1$
		nameColumn.getConstraint().setRequired(true);
		parameter.addColumn(nameColumn);

		//追記方法
		Multi typeConfig = new Multi();
		typeConfig.setLabel(Messages.getString("prop.format.style.label")); //$NON-NLS-1$
		typeConfig.setRequired(true);
		// The three write-mode items take their keys from WriteFormatMode, and those keys are what
		// createOperation passes back to WriteFormatMode.getInstance.
		Item itemOverWrite = new Item(WriteFormatMode.OVERWRITE.getKey(),WriteFormatMode.OVERWRITE.getDispName());
		Item itemTargetCell = new Item(WriteFormatMode.USE_TARGETCELL.getKey(),WriteFormatMode.USE_TARGETCELL.getDispName());
		Item itemStartRow = new Item(WriteFormatMode.USE_STARTROW.getKey(),WriteFormatMode.USE_STARTROW.getDispName());
		typeConfig.setItems(new Item[] {itemOverWrite,itemTargetCell,itemStartRow});
		// New rows default to the target-cell write mode.
		typeConfig.setInitialValue(itemTargetCell.getValue());
		TableColumn typeConfigColumn = new TableColumn(KEY_COLUMN_TYPE_CONFIG,typeConfig);
		parameter.addColumn(typeConfigColumn);

		//項目タイプ
		Multi types = new Multi();
		types.setLabel(Messages.getString("prop.format.type.label")); //$NON-NLS-1$
		types.setRequired(true);
		types.setItems(OperationConfiguratorUtil.createTypeItems());
		// New rows default to the GENERAL type.
		types.setInitialValue(DSExcelType.GENERAL.getValue());
		TableColumn typeColumn = new TableColumn(KEY_COLUMN_TYPE,types);
		parameter.addColumn(typeColumn);

		//フォーマット
		FillinMulti formats = new FillinMulti();
		formats.setLabel(Messages.getString("prop.format.string.label")); //$NON-NLS-1$
		formats.setRequired(false);
		// The format column is optional; a blank value is replaced in createOperation by the first
		// of these same items.
		formats.setItems(FormatItems.FORMAT_ITEMS);
		TableColumn formatColumn = new TableColumn(KEY_COLUMN_FORMAT,formats);
		parameter.addColumn(formatColumn);

		return parameter;
	}

	private SimpleParameter createWritePointEnabledParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("prop.write.point.label")); //$NON-NLS-1$
		constraint.setShortcut("P"); //$NON-NLS-1$
		// The box starts unchecked, so the condition and start fields begin disabled.
		constraint.setInitialValue("false"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("prop.write.point.desc")); //$NON-NLS-1$
		return new SimpleParameter(KEY_WRITE_POINT_ENABLED, constraint);
	}

	private SimpleParameter createWritePointCondParameter(OperationConfiguration conf) {
		Multi constraint = new Multi();
		// toBoolean(false) treats a never-saved flag as off, so a new configuration shows the
		// condition disabled.
		boolean writePointEnabled = conf.getValue(KEY_WRITE_POINT_ENABLED).toBoolean(false);
		constraintEnabled(constraint, writePointEnabled);
		constraint.setLabel(Messages.getString("prop.write.point.cond.label")); //$NON-NLS-1$
		constraint.setShortcut("C"); //$NON-NLS-1$
		constraint.setLabelPosition(1);
		constraint.setStyle(1);
		Item itemCellAddr = new Item(StartWriteCondition.CELL_ADDR.getValue(),
				StartWriteCondition.CELL_ADDR.getDisplayString());
		Item itemCellValue = new Item(StartWriteCondition.CELL_VALUE.getValue(),
				StartWriteCondition.CELL_VALUE.getDisplayString());
		// The condition offers two choices: start at a cell address or at a cell holding a given
		// value.
		constraint.setItems(new Item[] {itemCellAddr, itemCellValue});
		constraint.setDescription(Messages.getString("prop.write.point.cond.desc")); //$NON-NLS-1$
		// Depth 1 nests the condition under the write-point box, and the start fields use depth 2
		// beneath it.
		constraint.setIndentDepth(1);
		return new SimpleParameter(KEY_WRITE_POINT_COND, constraint);
	}

	private SimpleParameter createStartCellPointParameter(OperationConfiguration conf) {

		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("prop.write.start.celladdr.label")); //$NON-NLS-1$
		constraint.setShortcut("D"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("prop.start.celladdr.desc")); //$NON-NLS-1$
		constraint.setIndentDepth(2);
		// Enabled follows the write-point flag exactly as for the condition parameter.
		boolean writePointEnabled = conf.getValue(KEY_WRITE_POINT_ENABLED).toBoolean(false);
		constraintEnabled(constraint, writePointEnabled);
		// An empty condition shows the start-cell field, a cell-address condition shows it, and
		// any other value hides it; createStartStringParameter uses the opposite rule, so exactly
		// one field is visible.
		String enabled = conf.getValue(KEY_WRITE_POINT_COND).toString();
		boolean visible = (enabled.equals("")) ? true : //$NON-NLS-1$
				StartWriteCondition.isCellAddr(enabled);
		constraintVisibled(constraint, visible);
		return new SimpleParameter(KEY_START_CELL, constraint);
	}

	private SimpleParameter createStartStringParameter(OperationConfiguration conf) {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("prop.start.cellvalue.label")); //$NON-NLS-1$
		constraint.setShortcut("V"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("prop.start.cellvalue.desc")); //$NON-NLS-1$
		constraint.setIndentDepth(2);
		boolean writePointEnabled = conf.getValue(KEY_WRITE_POINT_ENABLED).toBoolean(false);
		constraintEnabled(constraint, writePointEnabled);
		String enabled = conf.getValue(KEY_WRITE_POINT_COND).toString();
		// An empty condition hides the start-string field, and otherwise it is shown only when the
		// condition is not a cell address.
		boolean visible = (enabled.equals("")) ? false : //$NON-NLS-1$
				!StartWriteCondition.isCellAddr(enabled);
		constraintVisibled(constraint, visible);
		return new SimpleParameter(KEY_START_STRING, constraint);
	}


	/**
	 * 先頭行にデータを書き込む です。
	 * @return CheckBoxの SimpleParameter
	 */
	private SimpleParameter createWriteFirstLineParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("prop.write.firstline.label")); //$NON-NLS-1$
		constraint.setShortcut("S"); //$NON-NLS-1$
		// The box starts unchecked.
		constraint.setInitialValue("false"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("prop.write.firstline.desc")); //$NON-NLS-1$

		return new SimpleParameter(KEY_WRITE_FIRST_LINE,constraint);
	}

	/**
	 * シートを削除して追加する です
	 * @return CheckBoxの SimpleParameter
	 */
	private SimpleParameter createDeleteSheetParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("prop.delete.sheet.label")); //$NON-NLS-1$
		constraint.setShortcut("R"); //$NON-NLS-1$
		// Indented under the overwrite setting, whose observer enables or disables this box
		// together with the append box.
		constraint.setIndentDepth(1);
		constraint.setInitialValue("false"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("prop.delete.sheet.desc")); //$NON-NLS-1$

		return new SimpleParameter(KEY_DELETE_SHEET,constraint);
	}

	/**
	 * 上書きモードおよび上書き時の動作用のパラメータ・オブザーバーを定義します。
	 * @param configurator 定義したパラメータを格納するoperation configurator
	 */
	public static void createOverWriteParameter(
			OperationConfigurator configurator) {

		// An empty string here means no overwrite mode has been saved yet.
		String mode = configurator.getConfiguration()
				.getValue(KEY_OVER_WRITE_MODE).toString();

		//上書き時の動作設定
		OverwriteMode overWriteMode = new OverwriteMode(
				Messages.getString("prop.overwrite.label")); //$NON-NLS-1$

		//追記
		CheckBox isAppend = new CheckBox();
		isAppend.setLabel(Messages.getString("prop.insert.label")); //$NON-NLS-1$
		isAppend.setShortcut("A"); //$NON-NLS-1$
		isAppend.setIndentDepth(1);
		isAppend.setInitialValue("false"); //$NON-NLS-1$
		// Append is enabled when the mode is unset or exactly "true"; for example, a saved "false"
		// disables it.
		isAppend.setEnabled(mode.equals("") ? true : "true".equals(mode));//$NON-NLS-1$ //$NON-NLS-2$
		isAppend.setDescription(Messages.getString("prop.writemode.desc")); //$NON-NLS-1$

		SimpleParameter overWriteModeParam = new SimpleParameter(KEY_OVER_WRITE_MODE,
				overWriteMode);
		SimpleParameter isAppendParam = new SimpleParameter(KEY_APPEND, isAppend);

		// The overwrite mode is added before append, so append appears beneath it in the write
		// group.
		configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, overWriteModeParam);
		configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, isAppendParam);

		// 上書き時の動作設定
		configurator.setObserver(KEY_OVER_WRITE_MODE, new ParameterObserver() {

			// Enables append and delete-sheet together when the overwrite value is exactly "true"
			// and disables both otherwise, then reports both keys for refresh.
			public String[] valueChanged(ParameterObject parameter,
					Configurator configurator) throws Exception {

				SimpleParameter overWriteModeParam = (SimpleParameter) parameter;
				String currentValue = overWriteModeParam.getCurrentValue();

				// The two parameters are looked up by key on each change, so both must have been
				// added to the configurator before this observer fires.
				SimpleParameter appendParam = (SimpleParameter) configurator
						.getParameter(KEY_APPEND); // 「追記」パラメータ
				SimpleParameter deleteSheetParam = (SimpleParameter) configurator
						.getParameter(KEY_DELETE_SHEET); // 「シートを削除して追加する」パラメータ

				if ("true".equals(currentValue)) { //$NON-NLS-1$
					appendParam.getConstraint().setEnabled(true);
					deleteSheetParam.getConstraint().setEnabled(true);
				} else {
					appendParam.getConstraint().setEnabled(false);
					deleteSheetParam.getConstraint().setEnabled(false);
				}

				return new String[] { KEY_APPEND, KEY_DELETE_SHEET };
			}
		});
	}

	/**
	 * Returns null when no handler exists for the path; callers use null to mean no format data,
	 * which disables refresh or leaves the table unchanged.
	 */
	public String[][] getFormatData(OperationConfigurator configurator, String filePath) throws Exception {
		PutExcelDataOperationHandler handler = PutExcelDataOperationHandler.newInstance(filePath);
		if (handler == null) {
			return null;
		}
		return handler.getFormatData(configurator, filePath);
	}

	/**
	 * Maps the boolean straight onto setEnabled for any PropertyConstraint.
	 */
	private void constraintEnabled(PropertyConstraint co, boolean enabled) {
		if (enabled) {
			co.setEnabled(true);
		} else {
			co.setEnabled(false);
		}
	}

	/**
	 * Maps the boolean straight onto setVisible for any PropertyConstraint.
	 */
	private void constraintVisibled(PropertyConstraint co, boolean visible) {
		if (visible) {
			co.setVisible(true);
		} else {
			co.setVisible(false);
		}
	}

	/**
	 * Enables or disables the condition and both start fields together from the checkbox value,
	 * without touching their visibility.
	 */
	private class WritePointEnabledObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {

			SimpleParameter startCondEnabledParam = (SimpleParameter) parameter;
			String writeCondEnabled = startCondEnabledParam.getCurrentValue();

			SimpleParameter writeCondParam = (SimpleParameter) configurator.getParameter(KEY_WRITE_POINT_COND);
			SimpleParameter writeStringParam = (SimpleParameter) configurator.getParameter(KEY_START_STRING);
			SimpleParameter writeCellParam = (SimpleParameter) configurator.getParameter(KEY_START_CELL);

			// Any value other than exactly "true", including an empty one, disables all three
			// fields.
			boolean enabled = writeCondEnabled.equals("true"); //$NON-NLS-1$
			constraintEnabled(writeCondParam.getConstraint(), enabled);
			constraintEnabled(writeStringParam.getConstraint(), enabled);
			constraintEnabled(writeCellParam.getConstraint(), enabled);

			return new String[] { KEY_WRITE_POINT_COND, KEY_START_CELL, KEY_START_STRING };
		}
	}

	/**
	 * Shows the start-cell field for a cell-address condition and the start-string field
	 * otherwise; unlike the create methods, an empty value has no special case and isCellAddr
	 * alone decides.
	 */
	private class WritePointCondObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {

			SimpleParameter writeCondParam = (SimpleParameter) parameter;
			String writeCond = writeCondParam.getCurrentValue();

			SimpleParameter startStringParam = (SimpleParameter) configurator.getParameter(KEY_START_STRING);
			SimpleParameter startCellParam = (SimpleParameter) configurator.getParameter(KEY_START_CELL);

			// セルアドレス指定時は開始セル、それ以外は開始文字列を表示する
			boolean cellAddrVisible = StartWriteCondition.isCellAddr(writeCond);
			constraintVisibled(startCellParam.getConstraint(), cellAddrVisible);
			constraintVisibled(startStringParam.getConstraint(), !cellAddrVisible);

			return new String[] { KEY_START_CELL, KEY_START_STRING };
		}
	}

	/**
	 * Reloads the sheet choices from the newly entered path; when no handler matches the path, an
	 * empty key array is returned and the sheet parameter is left as it was.
	 */
	private class FilePathObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {

			SimpleParameter filePathParam = (SimpleParameter) parameter;
			String filePath = filePathParam.getCurrentValue();

			PutExcelDataOperationHandler handler = PutExcelDataOperationHandler.newInstance(filePath);
			if (handler == null) {
				return new String[0];
			}

			OperationConfigurator oc = (OperationConfigurator) configurator;
			OperationContext context = oc.getContext();

			// setSheetNames fills the sheet parameter's own constraint in place, so only
			// KEY_SHEET_NAME has to be reported.
			SimpleParameter sheetParam = (SimpleParameter)oc.getParameter(KEY_SHEET_NAME);
			handler.setSheetNames(context, sheetParam.getConstraint(), filePath);

			return new String[] { KEY_SHEET_NAME };
		}
	}

    /**
     * Recomputes both action buttons after a sheet change, using the file path and sheet name read
     * from the configuration.
     */
    private class SheetNameObserver implements ParameterObserver{
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {

            OperationConfigurator oc = (OperationConfigurator)configurator;
            OperationConfiguration conf = oc.getConfiguration();
            String filePath = conf.getValue(KEY_FILE_PATH).toString();
            // The refresh action stays enabled only if format data could be read for the file,
            // meaning a handler exists for the path.
            String[][] format = getFormatData(oc, filePath);

            ActionParameter refreshSchemaParam = (ActionParameter)oc.getParameter(KEY_REFRESH_SCHEMA);
            refreshSchemaParam.getConstraint().setEnabled(format!=null);

            String sheetName = conf.getValue(KEY_SHEET_NAME).toString();

            //WizardのLaunch可否に関する設定
            ActionParameter launchWizardParam = (ActionParameter)oc.getParameter(KEY_LAUNCH_WIZARD);
            ExcelWizardConstraint wizardConstraint = (ExcelWizardConstraint)launchWizardParam.getConstraint();

            // Applies the same wizard enablement rule as createLaunchWizardActionParameter, so the
            // two must be kept in step.
            if(ExcelAdapterUtil.isCorrectExcelFile(oc.getContext(),filePath)){
                wizardConstraint.setFilePath(filePath);
                wizardConstraint.setSheetName(getActiveSheetName(oc,filePath, sheetName));
                wizardConstraint.setEnabled(true);
            }else{
                wizardConstraint.setEnabled(false);
            }

            return new String[]{KEY_REFRESH_SCHEMA,KEY_LAUNCH_WIZARD};
        }
    }

    /**
     * Replaces all rows of the column table with the format data read for the current file path;
     * when none is available, no parameter is reported as updated.
     */
    private class RefreshSchemaActionHandler implements ParameterActionHandler {
        public ParameterActionResponse actionPerformed(Object arg,
                ParameterObject parameter,
                Configurator configurator) throws Exception{

            OperationConfigurator oc = (OperationConfigurator)configurator;
            // The path comes from the parameter's current value, not the saved configuration, so
            // an unsaved edit is used.
            SimpleParameter filePathParam = (SimpleParameter)configurator.getParameter(KEY_FILE_PATH);
            String[][] format = getFormatData(oc, filePathParam.getCurrentValue());

            ParameterActionResponse res = new ParameterActionResponse();
            if (format != null) {
                TableParameter formatParam = (TableParameter)oc.getParameter(KEY_COLUMNS);
                formatParam.setNewValues(format);
                res.setUpdatedParameterKeys(new String[]{KEY_COLUMNS});
            } else {
                res.setUpdatedParameterKeys(new String[0]);
            }
            return res;
       }
    }

    /**
     * Applies the wizard's XML result: sets the sheet name, replaces the column rows, turns on the
     * write point as a cell address and sets the start cell.
     */
    private class ExcelWizardActionHandler implements ParameterActionHandler {
        @SuppressWarnings("null")
        public ParameterActionResponse actionPerformed(
                Object arg,
                ParameterObject parameterobject,
                Configurator configurator) throws Exception {

            // A null argument, or a root element with no child nodes, returns null and changes no
            // parameter.
            if(arg==null){
                return null;
            }

            OperationConfigurator oc = (OperationConfigurator)configurator;

            Document doc = XmlFrameworkUtil.toDocument(arg);
            Element root = doc.getDocumentElement();
            if(root.getChildNodes().getLength() == 0){
                return null;
            }

            // Only the first sheetName element is read; the same holds for startCellAddress below.
            String sheetName = root.getElementsByTagName("sheetName").item(0).getTextContent(); //$NON-NLS-1$
            SimpleParameter sheetNameParam = (SimpleParameter) oc.getParameter(KEY_SHEET_NAME);
            sheetNameParam.setNewValue(sheetName);

            NodeList rowNodeList = root.getElementsByTagName("row"); //$NON-NLS-1$
            // Each row element becomes four strings in table column order (name, write mode, type,
            // format); for example, three row elements give a 3 by 4 array.
            String[][] rows = new String[rowNodeList.getLength()][4];

            for (int i = 0, length = rows.length; i < length; i++) {
                NamedNodeMap rowNodeMap = rowNodeList.item(i).getAttributes();
                String rowName = rowNodeMap.getNamedItem("name").getNodeValue(); //$NON-NLS-1$
                String rowFormatSetting = rowNodeMap.getNamedItem("formatSetting").getNodeValue(); //$NON-NLS-1$
                String rowDataType = rowNodeMap.getNamedItem("dataType").getNodeValue(); //$NON-NLS-1$
                String rowFormat = rowNodeMap.getNamedItem("format").getNodeValue(); //$NON-NLS-1$

                rows[i] = new String[] { rowName, rowFormatSetting, rowDataType,
                		rowFormat };
            }
            TableParameter rowsParam = (TableParameter) oc.getParameter(KEY_COLUMNS);
            rowsParam.setNewValues(rows);

            // The wizard always supplies a cell address, so the write point is switched on and the
            // condition is forced to the cell-address value, which makes KEY_START_CELL the field
            // in effect.
            SimpleParameter writePointEnabledParam = (SimpleParameter) oc.getParameter(KEY_WRITE_POINT_ENABLED);
            writePointEnabledParam.setNewValue(Boolean.TRUE.toString());

            SimpleParameter writePointCondParam = (SimpleParameter) oc.getParameter(KEY_WRITE_POINT_COND);
            writePointCondParam.setNewValue(StartWriteCondition.CELL_ADDR.getValue());

            String startCellAddress = root.getElementsByTagName("startCellAddress").item(0).getTextContent(); //$NON-NLS-1$
            SimpleParameter startCellParam = (SimpleParameter) oc.getParameter(KEY_START_CELL);
            startCellParam.setNewValue(startCellAddress);

            ParameterActionResponse res = new ParameterActionResponse();
            // All five changed keys are reported so that their observers and the screen can
            // refresh them.
            res.setUpdatedParameterKeys(new String[] { KEY_SHEET_NAME, KEY_COLUMNS,
                    KEY_WRITE_POINT_ENABLED, KEY_WRITE_POINT_COND, KEY_START_CELL });
            return res;
        }
    }

	/**
	 * Keeps the selected sheet only if ExcelAdapterUtil.existSheet finds it in the file and
	 * returns an empty string otherwise, so the wizard never receives a sheet that is absent from
	 * the file.
	 */
	private String getActiveSheetName(OperationConfigurator configurator, String filePath, String selectedSheetName) throws Exception {

		if(ExcelAdapterUtil.existSheet(configurator.getContext(),filePath, selectedSheetName)){
			return selectedSheetName;
		}

		return "";
	}

}
