/*
 * Builds and configures the "get_sheet_data" Excel operation. It declares the operation's outputs:
 * an XML data output whose schema comes from the COLUMNS table, plus a count output and a
 * file-path output. To run the operation, it turns the saved configuration into an
 * ExcelAdapterProperties bag and hands that bag to a GetSheetDataOperationHandler chosen from the
 * file path. For the property editor it builds the parameters for sheet choice, start and end read
 * conditions and a wizard button. Observers keep the dependent parameters enabled, visible and
 * filled as FILE_PATH, TARGET_NAME, START_ENABLED, START_COND and END_ENABLED change. The wizard
 * handler writes the wizard's XML result back into those parameters.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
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
import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class GetSheetDataOperationFactory extends GetExcelDataOperationFactory {

	/**
	 * Component-level compatibility flags, read once in the constructor. This class only copies
	 * them into each operation's properties in initComponentProperties. When the constructor gets
	 * null props they keep these defaults: compat202 true, the other three false.
	 */
	private boolean compat202 = true;
	private boolean endConditionCompat2211 = false;
	private boolean getNumberContentCompat232 = false;
	private boolean emptyDateCellNotNull = false;

	/**
	 * A null props is allowed and leaves every flag at its field default. Otherwise each key is
	 * looked up with the same default as its field, so an absent key changes nothing.
	 */
	public GetSheetDataOperationFactory(ComponentProperties props) {
		if (props != null) {
			this.compat202 = props.getBooleanProperty("compat.202",
					Boolean.TRUE.toString());

			this.endConditionCompat2211 = props
					.getBooleanProperty("get.sheet.end.condition.compat2211",
							Boolean.FALSE.toString());
			getNumberContentCompat232 = props.getBooleanProperty(
					"get.number.cell.content.compat.enabled",
					Boolean.FALSE.toString());
			
			this.emptyDateCellNotNull = props.getBooleanProperty("empty.date.cell.not.null",Boolean.FALSE.toString());
			

		}
	}

	public String getOperationName() {
		return "get_sheet_data";
	}

	/**
	 * The output list comes from getOutput, which depends on the COLUMNS table. The shared error
	 * constraint is appended after it, so the data, count and file-path outputs come first.
	 */
	@Override
	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		io.addOutput(getOutput(conf));
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	/**
	 * Builds the three output constraints in a fixed order: data, count, file path. Only the data
	 * output gets a schema, derived from the configured column rows.
	 */
	private static OutputValueConstraint[] getOutput(OperationConfiguration conf)
			throws Exception {
		XMLOutput mainData = IOConstraint.createXmlOutputConstraint();
		IntegerOutput outputCount = IOConstraint.createCountOutputConstraint();
		StringOutput outputFilePath = IOConstraint
				.createFilePathOutputConstraint();

		// columnTypes and columnNames are parallel arrays indexed by table row. For example, a
		// two-row COLUMNS table yields two arrays of length 2, with row 1's type and name both at
		// index 1. A table with zero rows passes two empty arrays to the schema builder.
		Configuration.Table format = conf.getTable("COLUMNS");
		String[] columnTypes = new String[format.getRowCount()];
		String[] columnNames = new String[format.getRowCount()];
		int count = format.getRowCount();
		for (int i = 0; i < count; i++) {
			columnTypes[i] = format.getValue(i, "COLUMN_TYPE")
					.toString();
			columnNames[i] = format.getValue(i, "COLUMN_NAME")
					.toString();
		}
		mainData.setSchema(ExcelAdapterUtil.createInXMLSchema(columnTypes,
				columnNames));

		return new OutputValueConstraint[] { mainData, outputCount,
				outputFilePath };
	}

	/**
	 * Runs once per execution. It opens the file connection for FILE_PATH, checks whether
	 * large-data mode is selected, and collects every setting the handler reads into props. The
	 * handler class is picked by GetSheetDataOperationHandler.newInstance from the same file path
	 * that was used for the connection.
	 */
	@Override
	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		String filePath = conf.getValue("FILE_PATH").toString();
		FileConnection con = FileAdapterUtil.getConnection(filePath, context,
				conf);
		boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf,
				context);

		// props must be fully populated by initProps before handler.createOperation receives it,
		// because the handler gets nothing else from the configuration.
		ExcelAdapterProperties props = new ExcelAdapterProperties();
		this.initProps(conf, props);

		GetSheetDataOperationHandler handler = GetSheetDataOperationHandler
				.newInstance(filePath);

		Operation op = handler
				.createOperation(con, context, largeData, props);

		return op;

	}

	/**
	 * Starts from the superclass metadata and overrides only the label and base name. It then
	 * turns schema editing off and PSP support on.
	 */
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		OperationMetaData metaData = super.getOperationMetaData(context);
		metaData.setLabel(Messages.getString("operation.excel_sheet.label"));
		metaData.setBaseName("excel_sheet");
		metaData.setEditSchemaSupported(false);
		metaData.setPSPSupported(true);
		return metaData;
	}

	/**
	 * TARGET_NAME is an optional editable drop-down whose items are the sheets found in the file
	 * at FILE_PATH. Any exception while reading sheet names is only logged as a warning, so the
	 * configurator still builds and the parameter is returned with whatever items were set before
	 * the failure.
	 */
	private SimpleParameter createSheetParameter(OperationContext context,
			OperationConfiguration conf) {
		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(Messages.getString("prop.sheetname.label")); //$NON-NLS-1$
		constraint.setShortcut("S"); //$NON-NLS-1$
		constraint.setRequired(false);
		constraint.setDescription(Messages.getString("prop.sheetname.desc")); //$NON-NLS-1$

		String filePath = conf.getValue("FILE_PATH")
				.toString();
		try {
			GetSheetDataOperationHandler handler = GetSheetDataOperationHandler
					.newInstance(filePath);
			// newInstance can return null, which FilePathObserver and getFormatData also check
			// for; in that case no sheet names are loaded.
			if (handler != null) {
				handler.setSheetNames(context, constraint, filePath);
			}
		} catch (Exception e) {
			context.log().fwarn(
					Messages.getString("log.message.get.sheet.failure")
							+ e.getMessage());
		}
		return new SimpleParameter("TARGET_NAME", constraint);
	}

	/**
	 * A checkbox that gates the whole start condition; it starts unchecked, so reading begins with
	 * no start condition until the user turns it on.
	 */
	private SimpleParameter createStartEnabledParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("prop.start.enabled.label")); //$NON-NLS-1$
		constraint.setShortcut("S"); //$NON-NLS-1$
		constraint.setInitialValue("false"); //$NON-NLS-1$
		constraint
				.setDescription(Messages.getString("prop.start.enabled.desc")); //$NON-NLS-1$
		return new SimpleParameter(
				"START_ENABLED", constraint);

	}

	/**
	 * Offers two start modes, match string and specific cell address, identified by the
	 * StartReadCondition values. It is enabled only when the stored START_ENABLED is exactly
	 * "true"; any other text disables it.
	 */
	private SimpleParameter createStartMethodParameter(
			OperationConfiguration conf) {
		Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("prop.start.cond.label")); //$NON-NLS-1$
		constraint.setLabelPosition(1);
		constraint.setShortcut("T"); //$NON-NLS-1$
		constraint.setStyle(1);
		Item matchStringItem = new Item(
				StartReadCondition.MATCH_STRING.getValue(),
				StartReadCondition.MATCH_STRING.getDisplayString());
		Item startRowItem = new Item(
				StartReadCondition.SPEC_CELL_ADDR.getValue(),
				StartReadCondition.SPEC_CELL_ADDR.getDisplayString());
		constraint.setItems(new Item[] { matchStringItem, startRowItem });
		constraint.setDescription(Messages.getString("prop.start.cond.desc")); //$NON-NLS-1$

		String value = conf.getValue("START_ENABLED")
				.toString();
		if (value != null) {
			if (value.equals("true")) { //$NON-NLS-1$
				constraint.setEnabled(true);
			} else {
				constraint.setEnabled(false);
			}
		}

		return new SimpleParameter(
				"START_COND", constraint);
	}

	/**
	 * START_STRING and START_CELL apply the same START_ENABLED rule, but their visibility is
	 * opposite. START_STRING is hidden exactly when START_COND is a cell address, so only one of
	 * the two inputs shows for a given mode.
	 */
	private SimpleParameter createStartStringCellParameter(
			OperationConfiguration conf) {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("prop.start.string.label")); //$NON-NLS-1$
		constraint.setShortcut("C"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("prop.start.string.desc")); //$NON-NLS-1$

		String enabled = conf.getValue("START_ENABLED")
				.toString();
		String method = conf.getValue("START_COND").toString();

		if (enabled != null) {
			if (enabled.equals("true")) { //$NON-NLS-1$
				constraint.setEnabled(true);
			} else {
				constraint.setEnabled(false);
			}
		}
		if (method != null) {
			if (StartReadCondition.isCellAddr(method)) {
				constraint.setVisible(false);
			} else {
				constraint.setVisible(true);
			}
		}

		return new SimpleParameter(
				"START_STRING", constraint);
	}

	/**
	 * The cell-address input is visible only when START_COND is a cell address, mirroring
	 * createStartStringCellParameter. StartMethodObserver applies the same swap when the mode
	 * changes at edit time.
	 */
	private SimpleParameter createStartCellParameter(OperationConfiguration conf) {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("prop.read.start.celladdr.label")); //$NON-NLS-1$
		constraint.setShortcut("R"); //$NON-NLS-1$
		constraint
				.setDescription(Messages.getString("prop.start.celladdr.desc")); //$NON-NLS-1$

		String enabled = conf.getValue("START_ENABLED")
				.toString();
		String method = conf.getValue("START_COND").toString();

		if (enabled != null) {
			if (enabled.equals("true")) { //$NON-NLS-1$
				constraint.setEnabled(true);
			} else {
				constraint.setEnabled(false);
			}
		}

		if (method != null) {
			if (StartReadCondition.isCellAddr(method)) {
				constraint.setVisible(true);
			} else {
				constraint.setVisible(false);
			}

		}

		return new SimpleParameter(
				"START_CELL", constraint);
	}

	/**
	 * A checkbox that gates the END_COND table; it starts unchecked, and setupEndCondParam enables
	 * the table only when its value is "true".
	 */
	private SimpleParameter createEndEnabledParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("prop.end.enabled.label")); //$NON-NLS-1$
		constraint.setShortcut("E"); //$NON-NLS-1$
		constraint.setInitialValue("false"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("prop.end.enabled.desc")); //$NON-NLS-1$
		return new SimpleParameter(
				"END_ENABLED", constraint);

	}

	/**
	 * The wizard button receives the file path and sheet name only when the file is recognised as
	 * a proper Excel file; otherwise it stays disabled with neither set. The sheet name goes
	 * through getActiveSheetName, so a name not found in the file becomes "". The button is hidden
	 * in a web studio session.
	 */
	private ActionParameter createLaunchWizardActionParameter(
			OperationConfigurator configurator,
			OperationConfiguration configuration) throws Exception {
		ExcelWizardConstraint constraint = new ExcelWizardConstraint(
				ExcelWizardConstraint.OperationType.GET_SHEET_DATA,
				ExcelAdapterUtil
						.createExcelWizardParamDocument("parameter"));

		String filepath = configuration.getValue("FILE_PATH")
				.toString();
		String activeSheetName = configuration
				.getValue("TARGET_NAME").toString();

		constraint.setLabel(Messages.getString("prop.launch.excel.wizard.label")); //$NON-NLS-1$
		constraint.setShortcut("W"); //$NON-NLS-1$
		if (ExcelAdapterUtil.isCorrectExcelFile(configurator.getContext(),
				filepath)) {
			constraint.setFilePath(filepath);
			constraint.setSheetName(getActiveSheetName(configurator, filepath,
					activeSheetName));
			constraint.setEnabled(true);
		} else {
			constraint.setEnabled(false);
		}
		constraint.setVisible(!ExcelAdapterUtil.isWebStudioSession(configurator
				.getContext()));

		return new ActionParameter("LAUNCH_WIZARD", constraint);
	}

	/**
	 * Builds the end-condition table with four columns: column name, row number, condition value
	 * and AND/OR. END_COLUMN_NAME is a required drop-down whose items are the first values of the
	 * COLUMNS rows; setupEndCondParam fills them, and only when END_ENABLED is "true".
	 */
	private TableParameter createEndCondParameter(OperationConfiguration conf) {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("prop.end.cond.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("prop.end.cond.desc")); //$NON-NLS-1$

		constraint.setRowLabelEnabled(true);
		TableParameter parameter = new TableParameter(
				"END_COND", constraint);

		TableColumn nameColumn = new TableColumn(
				"END_COLUMN_NAME", new Multi());
		nameColumn.getConstraint().setLabel(
				Messages.getString("prop.end.cond.columnname.label")); //$NON-NLS-1$
		nameColumn.getConstraint().setRequired(true);
		parameter.addColumn(nameColumn);

		FillinMulti rowNumber = new FillinMulti();
		Item emptyItem = new Item("", ""); //$NON-NLS-1$ //$NON-NLS-2$
		Item noneItem = new Item("end.rownumber", Messages.getString("prop.end.cond.rownumber.item.none")); //$NON-NLS-1$ //$NON-NLS-2$
		rowNumber.setItems(new Item[] { emptyItem, noneItem });
		// The default row number is the "end.rownumber" item, which initEndCondProps turns into ""
		// when the operation is built.
		rowNumber.setInitialValue(noneItem.getValue());
		TableColumn typeColumn = new TableColumn(
				"ROW_NUMBER", rowNumber);
		typeColumn.getConstraint().setLabel(
				Messages.getString("prop.end.cond.rownumber.label")); //$NON-NLS-1$
		typeColumn.getConstraint().setRequired(false);
		parameter.addColumn(typeColumn);

		FillinMulti condValue = new FillinMulti();
		Item emptyCondItem = new Item("", ""); //$NON-NLS-1$ //$NON-NLS-2$
		Item noneCondItem = new Item("end.condvalue", Messages.getString("prop.end.cond.value.item.none")); //$NON-NLS-1$ //$NON-NLS-2$
		condValue.setItems(new Item[] { emptyCondItem, noneCondItem });
		// The condition value defaults to the empty item, whereas the row number above defaults to
		// its "none" item.
		condValue.setInitialValue(emptyCondItem.getValue());
		TableColumn condValueColumn = new TableColumn(
				"COND_VALUE", condValue);
		condValueColumn.getConstraint().setLabel(
				Messages.getString("prop.end.cond.value.label")); //$NON-NLS-1$
		condValueColumn.getConstraint().setRequired(false);
		parameter.addColumn(condValueColumn);

		Multi andOr = new Multi();
		Item andItem = new Item("key.and", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
		Item orItem = new Item("key.or", "OR"); //$NON-NLS-1$ //$NON-NLS-2$
		andOr.setItems(new Item[] { andItem, orItem });
		// Rows default to "key.and"; initEndCondProps maps this key to "AND" and every other value
		// to "OR".
		andOr.setInitialValue(andItem.getValue());
		TableColumn andOrColumn = new TableColumn("AND_OR",
				andOr);
		andOrColumn.getConstraint().setLabel(
				Messages.getString("prop.end.cond.logical.label")); //$NON-NLS-1$
		andOrColumn.getConstraint().setRequired(true);
		parameter.addColumn(andOrColumn);

		// Each COLUMNS row contributes its first cell as a drop-down item. For example, rows {"A",
		// t1} and {"B", t2} give the items A and B.
		String[][] format = conf.getTable("COLUMNS")
				.toStringArray();
		String endEnabled = conf.getValue("END_ENABLED")
				.toString();
		setupEndCondParam(constraint, nameColumn, format, endEnabled);

		return parameter;
	}

	/**
	 * Registers all parameters first and only then attaches observers and the action handler to
	 * their keys. The sheet parameter and the wizard button sit at the top level; the start and
	 * end settings are grouped under START_END_GROUP.
	 */
	@Override
	public void setupConfigurator(OperationConfigurator configurator,
			OperationContext context) throws Exception {
		OperationConfiguration conf = configurator.getConfiguration();

		configurator.addSimpleParameter(createSheetParameter(context, conf));
		configurator.addActionParameter(createLaunchWizardActionParameter(
				configurator, conf));
		configurator.addSimpleParameter("START_END_GROUP",
				createStartEnabledParameter());
		configurator.addSimpleParameter("START_END_GROUP",
				createStartMethodParameter(conf));
		configurator.addSimpleParameter("START_END_GROUP",
				createStartCellParameter(conf));
		configurator.addSimpleParameter("START_END_GROUP",
				createStartStringCellParameter(conf));
		configurator.addSimpleParameter("START_END_GROUP",
				createEndEnabledParameter());
		configurator.addTableParameter("START_END_GROUP",
				createEndCondParameter(conf));

		configurator.setObserver("FILE_PATH",
				new FilePathObserver());
		configurator.setObserver("TARGET_NAME",
				new TargetNameObserver());
		configurator.setObserver("START_ENABLED",
				new StartEnabledObserver());
		configurator.setObserver("START_COND",
				new StartMethodObserver());
		configurator.setObserver("END_ENABLED",
				new EndEnabledObserver());

		configurator.setActionHandler("LAUNCH_WIZARD",
				new ExcelWizardActionHandler());
	}

	/**
	 * Enables or disables the mode, string and cell inputs together. Only the exact value "true"
	 * enables them. The returned keys tell the configurator which parameters to refresh.
	 */
	private class StartEnabledObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			SimpleParameter startEnabledParam = (SimpleParameter) parameter;
			String startEnabled = startEnabledParam.getCurrentValue();

			SimpleParameter startCondParam = (SimpleParameter) configurator
					.getParameter("START_COND");
			SimpleParameter startStringParam = (SimpleParameter) configurator
					.getParameter("START_STRING");
			SimpleParameter startCellParam = (SimpleParameter) configurator
					.getParameter("START_CELL");
			if (startEnabled.equals("true")) { //$NON-NLS-1$
				startCondParam.getConstraint().setEnabled(true);
				startStringParam.getConstraint().setEnabled(true);
				startCellParam.getConstraint().setEnabled(true);
			} else {
				startCondParam.getConstraint().setEnabled(false);
				startStringParam.getConstraint().setEnabled(false);
				startCellParam.getConstraint().setEnabled(false);
			}
			return new String[] { "START_COND",
					"START_CELL", "START_STRING" };
		}
	}

	/**
	 * Changes only which of START_CELL and START_STRING is visible; enablement stays as
	 * StartEnabledObserver left it.
	 */
	private class StartMethodObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			SimpleParameter startMethodParam = (SimpleParameter) parameter;
			String vlaue = startMethodParam.getCurrentValue();

			SimpleParameter startStringParam = (SimpleParameter) configurator
					.getParameter("START_STRING");
			SimpleParameter startCellParam = (SimpleParameter) configurator
					.getParameter("START_CELL");

			if (StartReadCondition.isCellAddr(vlaue)) {
				startCellParam.getConstraint().setVisible(true);
				startStringParam.getConstraint().setVisible(false);
			} else {
				startCellParam.getConstraint().setVisible(false);
				startStringParam.getConstraint().setVisible(true);
			}
			return new String[] { "START_CELL",
					"START_STRING" };
		}
	}

	/**
	 * Runs after the sheet choice changes. It updates READ_METADATA through setReadMetaDataEnable,
	 * refreshes the wizard's state and reloads the format detected for the file. The returned keys
	 * are the parameters it touched.
	 */
	private class TargetNameObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			OperationConfigurator oc = (OperationConfigurator) configurator;
			OperationConfiguration conf = oc.getConfiguration();

			String filePath = conf.getValue("FILE_PATH")
					.toString();

			SimpleParameter metadataParam = (SimpleParameter) configurator
					.getParameter("READ_METADATA");
			setReadMetaDataEnable(metadataParam, filePath);
			ActionParameter launchWizardParam = (ActionParameter) oc
					.getParameter("LAUNCH_WIZARD");
			ExcelWizardConstraint wizardConstraint = (ExcelWizardConstraint) launchWizardParam
					.getConstraint();

			String activeSheetName = conf
					.getValue("TARGET_NAME").toString();
			// This repeats the rule from createLaunchWizardActionParameter, so the wizard state
			// after a sheet change matches the state at build time.
			if (!ExcelAdapterUtil.isCorrectExcelFile(oc.getContext(), filePath)) {
				wizardConstraint.setEnabled(false);
			} else {
				wizardConstraint.setEnabled(true);
				wizardConstraint.setFilePath(filePath);
				wizardConstraint.setSheetName(getActiveSheetName(oc, filePath,
						activeSheetName));
			}

			String[][] format = getFormatData(oc, filePath);
			ActionParameter refreshSchemaParam = (ActionParameter) oc
					.getParameter("REFRESH_SCHEMA");
			// A null format means no handler exists for this path. REFRESH_SCHEMA is then disabled
			// and the method returns early, leaving END_COND untouched.
			if (format == null) {
				refreshSchemaParam.getConstraint().setEnabled(false);
				return new String[] { "READ_METADATA",
						"REFRESH_SCHEMA",
						"LAUNCH_WIZARD" };
			} else {
				refreshSchemaParam.getConstraint().setEnabled(true);
			}
			ComponentProperties props = new ComponentProperties(
					oc.getContext());
			// The flag is read fresh from ComponentProperties built for the context, not from the
			// compat202 field, which is only copied into run-time properties.
			boolean compat202 = props.getBooleanProperty("compat.202",
					Boolean.TRUE.toString());
			if (compat202) {
				// In compat mode the END_COLUMN_NAME drop-down is refilled from the detected
				// format's first column. For example, a three-row format yields three items, and
				// END_COND is then added to the refreshed keys.
				Item[] endCondColumnNames = new Item[format.length];
				int length = format.length;
				for (int i = 0; i < length; i++) {
					endCondColumnNames[i] = new Item(format[i][0]);
				}

				TableParameter endCondParam = (TableParameter) oc
						.getParameter("END_COND");
				TableColumn columnNamesColumn = endCondParam
						.getColumn("END_COLUMN_NAME");
				columnNamesColumn.getConstraint().setItems(endCondColumnNames);
				return new String[] { "READ_METADATA",
						"END_COND",
						"REFRESH_SCHEMA",
						"LAUNCH_WIZARD" };
			} else {
				return new String[] { "READ_METADATA",
						"REFRESH_SCHEMA",
						"LAUNCH_WIZARD" };
			}
		}
	}

	/**
	 * When no handler exists for the new path, the observer updates nothing and returns an empty
	 * key array. Otherwise it reloads the sheet list into the existing TARGET_NAME constraint.
	 * Unlike createSheetParameter, it lets exceptions propagate to the caller.
	 */
	private class FilePathObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			SimpleParameter filePathParam = (SimpleParameter) parameter;
			String filePath = filePathParam.getCurrentValue();

			GetSheetDataOperationHandler handler = GetSheetDataOperationHandler
					.newInstance(filePath);

			if (handler == null) {
				return new String[0];
			}
			SimpleParameter sheetNameParam = (SimpleParameter) configurator
					.getParameter("TARGET_NAME");
			FillinMulti constraint = (FillinMulti) sheetNameParam.getConstraint();
			OperationConfigurator oc = (OperationConfigurator) configurator;
			OperationContext context = oc.getContext();
			handler.setSheetNames(context, constraint, filePath);
			return new String[] { "TARGET_NAME" };
		}
	}

	/**
	 * Uses the COLUMNS values currently being edited rather than the saved configuration, so the
	 * column drop-down reflects unsaved edits when END_ENABLED is toggled.
	 */
	private class EndEnabledObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			SimpleParameter endEnabledParam = (SimpleParameter) parameter;
			String endEnabled = endEnabledParam.getCurrentValue();

			TableParameter formatParam = (TableParameter) configurator.getParameter("COLUMNS");
			TableParameter endCondParam = (TableParameter) configurator
					.getParameter("END_COND");
			TableColumn columnNamesColumn = endCondParam
					.getColumn("END_COLUMN_NAME");
			String[][] format = formatParam.getCurrentValues();
			GetSheetDataOperationFactory.this.setupEndCondParam(
					endCondParam.getConstraint(), columnNamesColumn, format,
					endEnabled);
			return new String[] { "END_COND" };
		}
	}

	/**
	 * Shared by createEndCondParam and EndEnabledObserver. enabled must not be null, since equals
	 * is called on it. Only when it is "true" are the column items rebuilt from each format row's
	 * first cell; when disabled, the table is just disabled and its previous items stay in place.
	 */
	private void setupEndCondParam(TableConstraint constraint,
			TableColumn columnNamesColumn, String[][] format, String enabled) {

		if (enabled.equals("true")) { //$NON-NLS-1$
			Item[] endCondColumnNames = new Item[format.length];
			int length = format.length;
			for (int i = 0; i < length; i++) {
				endCondColumnNames[i] = new Item(format[i][0]);
			}

			columnNamesColumn.getConstraint().setItems(endCondColumnNames);
			constraint.setEnabled(true);
		} else {
			constraint.setEnabled(false);
		}
	}

	/**
	 * Applies the wizard result to the configuration. A null argument, or a root element with no
	 * child nodes, returns null and updates nothing.
	 */
	private class ExcelWizardActionHandler implements ParameterActionHandler {

		public ParameterActionResponse actionPerformed(Object arg,
				ParameterObject parameterobject, Configurator configurator)
				throws Exception {
			if (arg == null) {
				return null;
			}
			OperationConfigurator oc = (OperationConfigurator) configurator;

			Document doc = XmlFrameworkUtil.toDocument(arg);
			Element root = doc.getDocumentElement();
			if (root.getChildNodes().getLength() == 0) {
				return null;
			}

			// シート名設定
			String sheetName = root.getElementsByTagName(
					"sheetName").item(0).getTextContent();
			SimpleParameter sheetNameParam = (SimpleParameter) oc
					.getParameter("TARGET_NAME");
			sheetNameParam.setNewValue(sheetName);

			// 設定ファイルセルマッピング設定
			NodeList rowNodeList = root.getElementsByTagName("row");
			// Each row element holds a name and a format attribute and becomes one COLUMNS row
			// {name, format}, in document order.
			String[][] rows = new String[rowNodeList.getLength()][2];
			int length = rows.length;
			for (int i = 0; i < length; i++) {
				NamedNodeMap rowNodeMap = rowNodeList.item(i).getAttributes();
				String rowName = rowNodeMap.getNamedItem(
						"name").getNodeValue();
				String rowFormat = rowNodeMap.getNamedItem(
						"format").getNodeValue();
				rows[i] = new String[] { rowName, rowFormat };
			}
			TableParameter rowsParam = (TableParameter) oc
					.getParameter("COLUMNS");
			rowsParam.setNewValues(rows);

			// ヘッダの読込開始セルアドレス設定
			SimpleParameter startEnabledParam = (SimpleParameter) oc
					.getParameter("START_ENABLED");
			// The wizard result always switches the start condition on and sets it to cell-address
			// mode, so START_CELL, not START_STRING, carries the start position.
			startEnabledParam.setNewValue(Boolean.TRUE.toString());

			SimpleParameter startCondParam = (SimpleParameter) oc
					.getParameter("START_COND");
			startCondParam.setNewValue(StartReadCondition.SPEC_CELL_ADDR
					.getValue());

			String startCellAddress = root.getElementsByTagName(
					"startCellAddress").item(0)
					.getTextContent();
			SimpleParameter startCellParam = (SimpleParameter) oc
					.getParameter("START_CELL");
			startCellParam.setNewValue(startCellAddress);

			// 読込終了条件設定
			NodeList endConditionNodeList = root.getElementsByTagName("condition");
			// Each condition element supplies five attributes, stored per row in the order
			// rowName, columnNumber, conditionValue, logicalOperation, rowNumber.
			String[][] endConditions = new String[endConditionNodeList
					.getLength()][5];
			int length1 = endConditions.length;
			for (int i = 0; i < length1; i++) {
				NamedNodeMap endConditionNodeMap = endConditionNodeList.item(i)
						.getAttributes();
				String rowName = endConditionNodeMap.getNamedItem(
						"rowName").getNodeValue();
				String columnNumber = endConditionNodeMap.getNamedItem(
						"columnNumber").getNodeValue();
				String conditionValue = endConditionNodeMap.getNamedItem(
						"conditionValue").getNodeValue();
				String logicalOperation = endConditionNodeMap.getNamedItem(
						"logicalOperation").getNodeValue();
				String rowNumber = endConditionNodeMap.getNamedItem(
						"rowNumber").getNodeValue();
				endConditions[i] = new String[] { rowName, columnNumber,
						conditionValue, logicalOperation, rowNumber };
			}
			SimpleParameter endEnabledParam = (SimpleParameter) oc
					.getParameter("END_ENABLED");
			// END_ENABLED becomes "true" only when at least one condition element exists; with
			// none, it is "false" and END_COND is set to an empty table.
			endEnabledParam.setNewValue(Boolean.toString(endConditions.length != 0));
			TableParameter endCondTableParam = (TableParameter) oc
					.getParameter("END_COND");
			endCondTableParam.setNewValues(endConditions);
			ParameterActionResponse res = new ParameterActionResponse();

			// Every parameter written above is listed here so the editor refreshes them all.
			res.setUpdatedParameterKeys(new String[] {
					"TARGET_NAME", "COLUMNS",
					"START_ENABLED", "START_COND",
					"START_CELL", "END_ENABLED",
					"END_COND" });

			return res;
		}

	}

	/**
	 * Collects every value the handler reads into props: start condition, end conditions, column
	 * format, read options and the component compatibility flags.
	 */
	private void initProps(OperationConfiguration conf,
			ExcelAdapterProperties props) {
		initStartCondProps(conf, props);
		initEndCondProps(conf, props);
		initFormatProps(conf, props);
		initReadOptionProps(conf, props);
		initComponentProperties(props);
	}

	/**
	 * START_ENABLED is always written. The mode keys are written only when the start condition is
	 * enabled: START_COND true with START_CELL for cell-address mode, or START_COND false with
	 * START_STRING for string matching. The input that does not apply to the mode is never copied.
	 */
	private void initStartCondProps(OperationConfiguration conf,
			ExcelAdapterProperties props) {
		boolean isStartEnabled = conf.getValue("START_ENABLED")
				.toBoolean();
		props.setProperty("START_ENABLED", isStartEnabled);
		if (isStartEnabled) {
			String startCond = conf.getValue("START_COND").toString();
			if (StartReadCondition.isCellAddr(startCond)) {
				props.setProperty("START_COND", true);
				props.setProperty("START_CELL", conf
						.getValue("START_CELL").toString());
			} else {
				props.setProperty("START_COND", false);
				props.setProperty("START_STRING", conf
						.getValue("START_STRING").toString());
			}
		}
	}

	/**
	 * When enabled, it writes four parallel arrays indexed by END_COND row. For example, the row
	 * (colA, "end.rownumber", "x", "key.or") becomes colA, "", "x", "OR" at that index. When
	 * disabled, only END_ENABLED=false is written.
	 */
	private void initEndCondProps(OperationConfiguration conf,
			ExcelAdapterProperties props) {
		boolean isEndEnabled = conf.getValue("END_ENABLED").toBoolean();
		props.setProperty("END_ENABLED", isEndEnabled);

		if (isEndEnabled) {
			Configuration.Table endCond = conf
					.getTable("END_COND");
			String[] columnNames = new String[endCond.getRowCount()];
			String[] rowNumbers = new String[endCond.getRowCount()];
			String[] condValues = new String[endCond.getRowCount()];
			String[] andOrs = new String[endCond.getRowCount()];
			int length = endCond.getRowCount();
			for (int i = 0; i < length; i++) {
				columnNames[i] = endCond.getValue(i,
						"END_COLUMN_NAME").toString();
				String rowNumber = endCond.getValue(i, "ROW_NUMBER")
						.toString();
				// Both the item key and this literal label text mean "no row number" and are
				// normalised to "", so stored configurations holding either form read the same
				// way.
				if ("end.rownumber".equals(rowNumber) || "(指定しない)".equals(rowNumber)) { //$NON-NLS-1$
					rowNumber = ""; //$NON-NLS-1$
				}
				rowNumbers[i] = rowNumber;
				condValues[i] = endCond.getValue(i, "COND_VALUE")
						.toString();
				// Only "key.and" yields "AND"; any other stored value, including an empty one,
				// yields "OR".
				andOrs[i] = "key.and".equals(endCond.getValue(i, "AND_OR") //$NON-NLS-1$
						.toString()) ? "AND" : "OR"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			props.setProperty("END_COLUMN_NAME", columnNames);
			props.setProperty("ROW_NUMBER", rowNumbers);
			props.setProperty("COND_VALUE", condValues);
			props.setProperty("AND_OR", andOrs);
		}
	}

	/**
	 * Reads the same COLUMNS table as getOutput, writing names and types as parallel arrays
	 * aligned by row index.
	 */
	private void initFormatProps(OperationConfiguration conf,
			ExcelAdapterProperties props) {
		Configuration.Table format = conf.getTable("COLUMNS");
		String[] columnNames = new String[format.getRowCount()];
		String[] columnTypes = new String[format.getRowCount()];
		int count = format.getRowCount();
		for (int i = 0; i < count; i++) {
			columnNames[i] = format.getValue(i, "COLUMN_NAME")
					.toString();
			columnTypes[i] = format.getValue(i, "COLUMN_TYPE")
					.toString();
		}

		props.setProperty("COLUMN_NAME", columnNames);
		props.setProperty("COLUMN_TYPE", columnTypes);
	}

	private void initReadOptionProps(OperationConfiguration conf,
			ExcelAdapterProperties props) {
		// The sheet name is passed as stored. The two flags are converted with toBoolean before
		// they are stored.
		props.setProperty("TARGET_NAME",
				conf.getValue("TARGET_NAME").toString());
		props.setProperty("SKIP_FIRST_LINE",
				conf.getValue("SKIP_FIRST_LINE").toBoolean());
		props.setProperty("READ_METADATA",
				conf.getValue("READ_METADATA").toBoolean());
	}

	/**
	 * Copies the constructor-time flags under the same keys they were read from, so every
	 * operation built by this factory carries the same values.
	 */
	private void initComponentProperties(ExcelAdapterProperties props) {
		props.setProperty("compat.202", compat202);
		props.setProperty("get.sheet.end.condition.compat2211",
				this.endConditionCompat2211);
		props.setProperty("get.number.cell.content.compat.enabled",
				this.getNumberContentCompat232);
		props.setProperty("empty.date.cell.not.null", this.emptyDateCellNotNull);
	}

	/**
	 * Returns the selected sheet only if it exists in the file; otherwise it returns "", so the
	 * wizard never receives a name absent from the file.
	 */
	private String getActiveSheetName(OperationConfigurator configurator,
			String filePath, String selectedSheetName) throws Exception {
		if (ExcelAdapterUtil.existSheet(configurator.getContext(), filePath,
				selectedSheetName)) {
			return selectedSheetName;
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Returns null when no handler matches the path, and TargetNameObserver treats that as
	 * "disable schema refresh". Otherwise it delegates to the handler for the detected column
	 * rows, whose first column becomes the end-condition column names.
	 */
	@Override
	String[][] getFormatData(OperationConfigurator configurator,
			String filePath) throws Exception {
		GetSheetDataOperationHandler handler = GetSheetDataOperationHandler.newInstance(filePath);
		if (handler == null) {
			return null;
		}
		return handler.getFormatData(configurator, filePath);
	}
}
