/*
 * Builds the design-time description of a CSV write operation: its metadata, its input and output
 * shapes, and the editable parameters with their verifiers. It also supplies the observers and
 * action handlers that keep those parameters consistent while they are edited.
 * createOperationConfigurator adds the parameters, then registers handlers and observers by
 * parameter key, and runs updateConstraint and initVisibleActionParam last, because those look
 * parameters up by key. Observers react to edits of the file path, charset, delimiter settings,
 * first-line option and overwrite mode by enabling or disabling dependent controls, and they
 * return the keys involved. The reloaders and the schema refresh read the first record of an
 * existing file with CSVParser to fill the COLUMNS table, whose name column also supplies the
 * input schema in createOperationIO.
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.VerificationException;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.internal.FileSelectionAction;
import com.zenlatix.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.modules.adapter.csv.compat.CSVCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.NewlineMulti;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.OverwriteMode;
import com.zenlatix.ds.common.spi.param.ActionParameter;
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
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.text.CSVParser;
import com.zenlatix.ds.text.CSVUtil;

import java.io.InputStream;

/**
 * Holds no fields of its own; all state lives in the OperationConfigurator and
 * OperationConfiguration passed to each method, so the inner handlers and observers read and
 * change parameters only through the configurator they receive.
 */
public class PutCSVDataOperationFactory extends PutDataOperationFactory implements
		PutCSVDataOperationConstants {

	/**
	 * Starts from the metadata built by PutDataOperationFactory and changes only the label, the
	 * base name and two flags, so every other field keeps the superclass value.
	 */
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData opMetaData = super.getOperationMetaData(context);
		opMetaData.setLabel(Messages.getString("write.operation.label"));
		opMetaData.setBaseName("csv_write");
		opMetaData.setEditSchemaSupported(false);
		opMetaData.setPSPSupported(true);
		return opMetaData;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// Parameters are added before any setActionHandler or setObserver call and before
		// updateConstraint and initVisibleActionParam, since those steps fetch parameters by key
		// and cast them to specific types.
		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		configurator.addSimpleParameter(createFilePathParameter(context));
		configurator.addActionParameter(createPreviewerParameter());
		configurator.addSimpleParameter(createDelimiterModeParameter());
		configurator.addSimpleParameter(createDelimiterListParameter());
		configurator.addSimpleParameter(createDelimiterDirectParameter());
		configurator.addSimpleParameter(createDelimiterCharsetParameter());
		configurator.addTableParameter(createColumnsTableParameter());
		configurator.addActionParameter(createRefreshSchemaActionParameter());
		configurator.addActionParameter(createColumnNameReloadActionParameter());
		configurator.addActionParameter(createColumnNumberReloadActionParameter());
		// The group is added before any parameter that names WRITE_CONFIG_GROUP.
		configurator.addGroup(new ParameterGroup("WRITE_CONFIG_GROUP", Messages
				.getString("group.write.label")));
		configurator.addSimpleParameter("WRITE_CONFIG_GROUP", createCharsetParameter());
		configurator.addSimpleParameter("WRITE_CONFIG_GROUP", createNewLineParameter());
		// Not wrapped in addSimpleParameter because it adds OVER_WRITE_MODE and APPEND to the
		// write group itself and registers their observer; calling it here places them between
		// NEW_LINE and INSERT_FIRST_LINE.
		createOverWriteParameter(configurator);
		configurator.addSimpleParameter("WRITE_CONFIG_GROUP", createInsertFirstLineParameter());
		// This checkbox takes its initial enabled state from the stored INSERT_FIRST_LINE value at
		// construction time; InsertFirstLineObserver keeps it in step after that.
		configurator.addSimpleParameter("WRITE_CONFIG_GROUP",
				createNotInsertFileExistParameter(configurator));

		configurator.setActionHandler("REFRESH_SCHEMA", new RefreshSchemaActionHandler());
		configurator.setActionHandler("COLUMN_NAME_RELOADER", new ColumnNameReloader());
		configurator.setActionHandler("COLUMN_NUMBER_RELOADER", new ColumnNumberReloader());
		configurator.setActionHandler("PREVIEWER", new PreviewerActionHandler());

		configurator.setObserver("FILE_PATH", new FilePathChangeObserver());
		configurator.setObserver("CHARSET", new CharsetObserver());
		configurator.setObserver("DELIMITER_MODE", new DelimiterModeObserver());
		configurator.setObserver("INSERT_FIRST_LINE", new InsertFirstLineObserver());
		configurator.setObserver("DELIMITER_DIRECT", new DelimiterDirectChangeObserver());
		configurator.setObserver("DELIMITER_CHARSET", new DelimiterCharsetChangeObserver());

		SupportsTXConstraint.addSupportsTXParameter(configurator);
		// updateConstraint sets previewer and refresh-schema enablement from the stored file path,
		// and initVisibleActionParam then applies delimiter-mode visibility and action enablement
		// on top of it.
		updateConstraint(configurator);
		initVisibleActionParam(configurator);
		
		// check Migration Kit
		MigrationManager migrationManager = context.getProxy(MigrationManager.class);
		// Compatibility constraints are added only when the migration kit is installed.
		if (migrationManager.isMigrationKitInstalled()) {
			CSVCompatPropertyConstraintUtil.addPutCompatConstraints(configurator);
			
		}
		
		return configurator;
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
			throws Exception {
		// One XML input whose schema depends on the configuration, one count output, and the
		// shared error constraint added by IOConstraint.
		OperationIO io = new OperationIO();
		io.addInput(getInput(conf));
		io.addOutput(getOutput());
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	private static InputValueConstraint[] getInput(OperationConfiguration conf) throws Exception {
		XMLInput input = IOConstraint.createXmlInputConstraint();
		// In compatibility mode the XML input keeps no schema; otherwise the schema is built by
		// CSVAdapterUtil.createXMLSchema from the COLUMN_NAME values in table row order.
		if (CompatibilityUtil.isCompatibility(conf)) {
			// empty schema
		} else {
			String[] formatColumnNames = getFormatColumnNames(conf);
			input.setSchema(CSVAdapterUtil.createXMLSchema(formatColumnNames));
		}

		return new InputValueConstraint[] { input };
	}

	private static OutputValueConstraint[] getOutput() {
		return new OutputValueConstraint[] { IOConstraint.createCountOutputConstraint() };
	}

	public Operation createOperation(OperationConfiguration conf,
			final OperationContext context) throws Exception {
		// Each call builds a new PutCSVDataOperation from the given configuration and context.
		return new PutCSVDataOperation(conf, context);      
	}

	private SimpleParameter createFilePathParameter(final OperationContext context) {
		// Any throwable from building the constraint or verifier goes through rethrow, so this
		// method needs no throws clause while checked exceptions still propagate unchanged.
		try {
			FileInputFillin constraint = new FileInputFillin();
			constraint.setRequired(true);
			constraint.setLabel(Messages.getString("prop.file.label"));
			constraint.setShortcut("P");
			constraint.setDescription(Messages.getString("prop.file.desc"));
			constraint.setFileExtensions(new String[] { "csv" });
			constraint.setFileDescription("CSV File");

			SimpleParameter param = new SimpleParameter("FILE_PATH", constraint);
			param.setVerifier(new Verifier() {

				// Checks run in order: a null or empty path fails, a path containing a variable
				// passes without any file-system check, a path that does not exist passes as a new
				// file, and an existing path must be a writable non-directory.
				public void verify(String value, Configurator configurator) throws Exception {
					if (value != null && !value.equals("")) {
						if (VariableUtil.isVariableIncluded(value)) { 
							return;
						}
						
						// The FileManager proxy is looked up from the captured context on each
						// verification, not once when the parameter is created.
						FileManager fm = context.getProxy(FileManager.class);
						if (!fm.exists(value)) {
							// new file
							return;
						}
						if (fm.isDirectory(value))  {
							throw new InvalidPropertyConfigurationException(Messages
									.getString("msg.file.is.directory")); 
						}
						
						if (!fm.canWrite(value)) {
							throw new InvalidPropertyConfigurationException(Messages
									.getString("msg.cannot.write.target.file"));
						}					
						
					} else {
						throw new InvalidPropertyConfigurationException(Messages
								.getString("msg.invalid.file")); 
					}
				}
			});

			return param;
		} catch (Throwable t) {
			// rethrow never returns; the leading throw only ends the catch block so no return
			// value is needed.
			throw rethrow(t);
		}
	}

	private SimpleParameter createDelimiterModeParameter() {
		Multi constraint = new Multi();
		// The three items match the DELIMITER_CHAR, DELIMITER_DIRECT and DELIMITER_CHARSET fields
		// that CSVAdapterUtil.getDelimiter receives together with this mode key; LIST is
		// preselected.
		constraint.setStyle(1);
		constraint.setLabel(Messages.getString("prop.delimiter.mode.label"));
		constraint.setShortcut("M");
		constraint.setRequired(false);
		constraint.setItems(new Item[] { CSVDelimiterMode.LIST, CSVDelimiterMode.DIRECT,
				CSVDelimiterMode.CHARSET });
		constraint.setInitialValue(CSVDelimiterMode.LIST.getValue());
		constraint.setDescription(Messages.getString("prop.delimiter.mode.desc"));

		return new SimpleParameter("DELIMITER_MODE", constraint);
	}
	
	private SimpleParameter createDelimiterListParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("prop.delimiter.label"));
		constraint.setShortcut("e");
		constraint.setRequired(false);		
		constraint.setDescription(Messages.getString("prop.delimiter.desc"));
		// Offers a fixed set of delimiters with comma preselected, stored under DELIMITER_CHAR,
		// the key the mode observer and getDelimiter read.
		constraint.setItems(new Item[] { CSVDelimiter.COMMA, CSVDelimiter.TAB, CSVDelimiter.SPACE,
				CSVDelimiter.SEMICOLON, CSVDelimiter.SLASH, CSVDelimiter.VERTICALBAR });
		constraint.setInitialValue(CSVDelimiter.COMMA.getValue());

		return new SimpleParameter("DELIMITER_CHAR", constraint);
	}
	
	private SimpleParameter createDelimiterDirectParameter() {
		final Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("prop.delimiter.input.label"));
		constraint.setShortcut("E");
		constraint.setRequired(false);		
		constraint.setDescription(Messages.getString("prop.delimiter.input.desc"));
		
		SimpleParameter param = new SimpleParameter("DELIMITER_DIRECT", constraint);
		// Verification is skipped while the field is hidden. When it is visible, a blank value
		// fails, a value with a variable passes unchecked, and any other value must be accepted by
		// CSVAdapterUtil.getDelimiterChar, whose result is discarded, so only an exception it
		// throws rejects the value.
		param.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator)
					throws Exception {
				if (constraint.isVisible()) {
					if (value == null || 
							value.equals("")) {
						throw new VerificationException(Messages
								.getString("msg.no.delimiter.character"));
					} 
					if (VariableUtil.isVariableIncluded(value)) {
						return;
					}
					CSVAdapterUtil.getDelimiterChar(value);
				}
			}			
		});
		
		return param;
	}

	private SimpleParameter createDelimiterCharsetParameter() {
		final Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("prop.delimiter.input.label"));
		constraint.setShortcut("E");
		constraint.setRequired(false);		
		constraint.setDescription(Messages.getString("prop.delimiter.input.desc"));
		
		SimpleParameter param = new SimpleParameter("DELIMITER_CHARSET", constraint);
		// Follows the same visibility and blank-value rules as the direct delimiter, but the text
		// is converted with toStringFromInputCharacterCode before getDelimiterChar checks it.
		param.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				if (constraint.isVisible()) {
					if (value == null || 
							value.equals("")) {
						throw new VerificationException(Messages
								.getString("msg.no.delimiter.character"));
					}
					if (VariableUtil.isVariableIncluded(value)) { 
						return;
					}
					// The charset comes from the stored CHARSET value, with the CHARSET
					// constraint's initial value passed as the argument to toString;
					// CharsetObserver returns DELIMITER_CHARSET because this check depends on that
					// charset.
					SimpleParameter charsetParam = (SimpleParameter) configurator.getParameter("CHARSET");
					String charsetName = ((OperationConfigurator)configurator).getConfiguration()
												.getValue("CHARSET").toString(charsetParam.getConstraint().getInitialValue());
					value = CSVAdapterUtil.toStringFromInputCharacterCode(value, charsetName);
					CSVAdapterUtil.getDelimiterChar(value);
				}
			}
			
		});
		
		return param;
	}

	/**
	 * The previewer's file path and charset are not set here; updateConstraint and CharsetObserver
	 * fill them in later.
	 */
	private ActionParameter createPreviewerParameter() throws Exception {
		TextPreviewerConstraint constraint = new TextPreviewerConstraint();
		constraint.setLabel(Messages.getString("prop.preview.label"));
		return new ActionParameter("PREVIEWER", constraint);
	}

	/**
	 * Required; when its current value is null or empty, getCharset falls back to CharsetUtil's
	 * default name for reading the file.
	 */
	private SimpleParameter createCharsetParameter() {
		CharsetNameFillinMulti constraint = new CharsetNameFillinMulti();
		constraint.setLabel(Messages.getString("prop.charset.label"));
		constraint.setShortcut("E");
		constraint.setRequired(true);
		constraint.setDescription(Messages.getString("prop.charset.desc"));
		
		SimpleParameter param = new SimpleParameter("CHARSET", constraint);
		
		return param;
	}

	private SimpleParameter createNewLineParameter() {
		NewlineMulti newLine = new NewlineMulti(Messages.getString("prop.newline.label"), false,
				Messages.getString("prop.newline.desc"), false);
		return new SimpleParameter("NEW_LINE", newLine);

	}

	/**
	 * Starts unchecked; its value later drives the enabled state of
	 * NOT_INSERT_FIRST_LINE_FILE_EXIST.
	 */
	private SimpleParameter createInsertFirstLineParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("prop.insert.first.line.label"));
		constraint.setDescription(Messages.getString("prop.insert.first.line.desc"));
		constraint.setShortcut("S");
		constraint.setInitialValue("false");

		SimpleParameter parameter = new SimpleParameter("INSERT_FIRST_LINE", constraint);

		return parameter;
	}

	private SimpleParameter createNotInsertFileExistParameter(OperationConfigurator configurator) {
		// The stored value goes through Boolean.parseBoolean, so anything but a case-insensitive
		// "true", including an empty string, leaves this checkbox disabled at creation.
		String isInsert = configurator.getConfiguration().getValue("INSERT_FIRST_LINE").toString();

		CheckBox constraint = new CheckBox();
		constraint.setIndentDepth(1);
		constraint.setLabel(Messages.getString("prop.not.insert.first.line.file.exist.label"));
		constraint.setShortcut("Q");
		constraint.setInitialValue(Boolean.FALSE.toString());
		constraint.setEnabled(Boolean.parseBoolean(isInsert));
		constraint.setDescription(Messages.getString("prop.not.insert.first.line.file.exist.desc"));

		SimpleParameter parameter = new SimpleParameter("NOT_INSERT_FIRST_LINE_FILE_EXIST",
				constraint);

		return parameter;
	}
	
	public static void createOverWriteParameter(OperationConfigurator configurator) {
		// APPEND's initial enabled state comes from the stored OVER_WRITE_MODE value: "" enables
		// it, "true" enables it, and any other value, such as "false", disables it.
		String mode = configurator.getConfiguration().getValue("OVER_WRITE_MODE").toString();
		OverwriteMode overWriteMode = new OverwriteMode(Messages.getString("prop.overwrite.label"));

		CheckBox isAppend = new CheckBox();
		isAppend.setIndentDepth(1);		
		isAppend.setLabel(Messages.getString("prop.insert.label"));
		isAppend.setShortcut("A");
		isAppend.setInitialValue("false");  
		isAppend.setEnabled( mode.equals("") ? true : "true".equals(mode) );
		isAppend.setDescription(Messages.getString("prop.insert.desc"));
		
		SimpleParameter overWriteModeParam = 
    		new SimpleParameter("OVER_WRITE_MODE", overWriteMode);
		SimpleParameter isAppendParam = 
    		new SimpleParameter("APPEND", isAppend);
		
        configurator.addSimpleParameter("WRITE_CONFIG_GROUP", overWriteModeParam);
        configurator.addSimpleParameter("WRITE_CONFIG_GROUP", isAppendParam);
        		
		// After each edit, APPEND is enabled only when the current value is exactly "true"; unlike
		// the initial setup, an empty value disables it here. APPEND is returned as the one
		// affected key.
		configurator.setObserver("OVER_WRITE_MODE", new ParameterObserver() {  
			public String[] valueChanged(ParameterObject parameter,
					Configurator configurator) throws Exception {
				SimpleParameter overWriteModeParam = (SimpleParameter) parameter;
				String currentValue = overWriteModeParam.getCurrentValue();
				SimpleParameter appendParam = (SimpleParameter) configurator.getParameter("APPEND");
				if ("true".equals(currentValue)) {
					appendParam.getConstraint().setEnabled(true);
				} else {
					appendParam.getConstraint().setEnabled(false);
				}
				return new String[] {"APPEND"}; 
			}
		});		
	}
	
	/**
	 * Two columns in this order: COLUMN_NAME at index 0 and COLUMN_QUOTED at index 1.
	 * getFormatColumnNames reads index 0, and the reloaders build rows as {name, quoted}, so the
	 * column order must stay as added.
	 */
	private TableParameter createColumnsTableParameter() {
		TableConstraint constraint = new TableConstraint();

		constraint.setLabel(Messages.getString("prop.format.table.label"));
		constraint.setDescription(Messages.getString("prop.format.table.desc"));
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Column Index");
		constraint.setRowLabelFormat("Column[{0}]");

		TableParameter parameter = new TableParameter("COLUMNS", constraint);

		TableColumn nameColumn = new TableColumn("COLUMN_NAME", new Fillin());
		nameColumn.getConstraint().setLabel(Messages.getString("prop.format.table.column.name.label"));
		nameColumn.getConstraint().setRequired(true);

		TableColumn quotedColumn = new TableColumn("COLUMN_QUOTED", new CheckBox());
		quotedColumn.getConstraint().setInitialValue("false");
		quotedColumn.getConstraint().setLabel(Messages.getString("prop.format.table.column.quote.label"));
		quotedColumn.getConstraint().setRequired(true);

		parameter.addColumn(nameColumn);
		parameter.addColumn(quotedColumn);

		return parameter;
	}
	
	/**
	 * Both reloader handlers cast their action argument to a file path, whereas REFRESH_SCHEMA's
	 * handler reads the FILE_PATH parameter instead.
	 */
	private ActionParameter createColumnNameReloadActionParameter() {
		FileSelectionAction constraint = new FileSelectionAction();
		constraint.setRequired(false);
		constraint.setLabel(Messages.getString("prop.read.column.name.first.row.label"));
		constraint.setShortcut("O");
		return new ActionParameter("COLUMN_NAME_RELOADER", constraint);
	}

	private ActionParameter createColumnNumberReloadActionParameter() {
		FileSelectionAction constraint = new FileSelectionAction();
		constraint.setRequired(false);
		constraint.setLabel(Messages.getString("prop.read.column.count.label"));
		constraint.setShortcut("G");
		return new ActionParameter("COLUMN_NUMBER_RELOADER", constraint);
	}	

	private ActionParameter createRefreshSchemaActionParameter() {
		ActionConstraint constraint = new ActionConstraint();
		constraint.setLabel(Messages.getString("prop.update.column.list.label"));
		constraint.setShortcut("C");
		constraint.setRequired(false);
		return new ActionParameter("REFRESH_SCHEMA", constraint);
	}

	// ***************** Action Handler & Observer *****************
	private class ColumnNameReloader implements ParameterActionHandler {
		/**
		 * Replaces the COLUMNS table with the names from the first record of the file given as the
		 * argument. getFirstLineColumnNames returns null for an empty, missing or directory path
		 * or a file with no first record, and that null is passed to setNewValues as is.
		 */
		public ParameterActionResponse actionPerformed(
				Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {
			OperationConfigurator oc = (OperationConfigurator) configurator;
			String filePath = (String) arg;
			
			String[][] newValues = getFirstLineColumnNames(oc, filePath);
			TableParameter tableParam = (TableParameter) configurator.getParameter("COLUMNS");
			tableParam.setNewValues(newValues);
			
			ParameterActionResponse response = new ParameterActionResponse();
			response.setUpdatedParameterKeys(new String[] {"COLUMNS"});
			return response;
		}
	}
	
	private class ColumnNumberReloader implements ParameterActionHandler {
		/**
		 * Keeps only the field count of the first record: a record of three fields gives three
		 * rows of {"", "false"}, replacing any names already in the table.
		 */
		public ParameterActionResponse actionPerformed(
				Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {
			OperationConfigurator oc = (OperationConfigurator) configurator;
			String filePath = (String) arg;
			
			String[][] newValues = getFirstLineColumnNumbers(oc, filePath);
			TableParameter tableParam = (TableParameter) configurator.getParameter("COLUMNS");
			tableParam.setNewValues(newValues);
			
			ParameterActionResponse response = new ParameterActionResponse();
			response.setUpdatedParameterKeys(new String[] {"COLUMNS"});
			return response;
		}
	}	

	private class PreviewerActionHandler implements ParameterActionHandler {
		/**
		 * The argument is a charset name; it is copied into CHARSET only when it is non-empty and
		 * differs from the current value, and otherwise the response is returned with no updated
		 * keys.
		 */
		public ParameterActionResponse actionPerformed(
				Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {
			String newCharset = (String) arg;

			SimpleParameter charsetParam = (SimpleParameter) configurator.getParameter("CHARSET");
			String currentCharset = charsetParam.getCurrentValue();

			ParameterActionResponse response = new ParameterActionResponse();
			if (newCharset != null && 
					!newCharset.equals("") && 
					!newCharset.equals(currentCharset)) {
				charsetParam.setNewValue(newCharset);
				response.setUpdatedParameterKeys(new String[] {"CHARSET"});
			}
			return response;
		}
	}
	
	private class RefreshSchemaActionHandler implements ParameterActionHandler {
		/**
		 * Reads the file named by the current FILE_PATH value instead of an action argument, then
		 * fills COLUMNS the same way ColumnNameReloader does.
		 */
		public ParameterActionResponse actionPerformed(
				Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {
			OperationConfigurator oc = (OperationConfigurator) configurator;
			SimpleParameter filePathParam = (SimpleParameter) configurator.getParameter("FILE_PATH");
			String filePath = filePathParam.getCurrentValue();

			String[][] newValues = getFirstLineColumnNames(oc, filePath);
			TableParameter tableParam = (TableParameter) configurator.getParameter("COLUMNS");
			tableParam.setNewValues(newValues);
			
			ParameterActionResponse response = new ParameterActionResponse();
			response.setUpdatedParameterKeys(new String[] {"COLUMNS"});
			return response;
		}
	}
	
	private class FilePathChangeObserver implements ParameterObserver {
		/**
		 * Recomputes previewer and refresh-schema enablement for the new path and returns the two
		 * action keys that updateConstraint may have changed.
		 */
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			updateConstraint((OperationConfigurator)configurator);
			return new String[] { "PREVIEWER", "REFRESH_SCHEMA" };
		}
	}

	private class CharsetObserver implements ParameterObserver {
		/**
		 * Hands the new charset to the previewer constraint, and also returns DELIMITER_CHARSET
		 * because that field's verifier converts its text using the CHARSET value.
		 */
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			String currentValue = ((SimpleParameter) parameter).getCurrentValue();
			
			ActionParameter previewerParam = (ActionParameter) configurator.getParameter("PREVIEWER");
			TextPreviewerConstraint co = (TextPreviewerConstraint) previewerParam.getConstraint();
			co.setCurrentCharset(currentValue);
			
			return new String[] { "PREVIEWER", "DELIMITER_CHARSET" };
		}
	}
	
	private class DelimiterModeObserver implements ParameterObserver {
		/**
		 * changeDelimiterInputField updates the delimiter inputs for the selected mode.
		 * Schema-action enablement is recomputed here only in list mode, yet all six dependent
		 * keys are returned in every mode.
		 */
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			OperationConfigurator oc = (OperationConfigurator) configurator;		
			// Enabled or Disabled delimiter controls when delimiter mode changes
			CSVAdapterUtil.changeDelimiterInputField(oc, "DELIMITER_MODE", "DELIMITER_CHAR", "DELIMITER_DIRECT", "DELIMITER_CHARSET");
			// Enabled or Disabled schema actions when delimiter mode is "list"
			String delimiterModeKey =  oc.getConfiguration().getValue("DELIMITER_MODE").toString();
			if (CSVDelimiterMode.isList(delimiterModeKey)) {
				CSVAdapterUtil.setEnabledCheckRefreshSchema(oc, "FILE_PATH", "REFRESH_SCHEMA", "COLUMN_NAME_RELOADER", "COLUMN_NUMBER_RELOADER");
			}

			return new String[] { "DELIMITER_CHAR", "DELIMITER_DIRECT", "DELIMITER_CHARSET",
					"REFRESH_SCHEMA", "COLUMN_NAME_RELOADER", "COLUMN_NUMBER_RELOADER" };
		}
	}

	private class InsertFirstLineObserver implements ParameterObserver {
		/**
		 * Enables NOT_INSERT_FIRST_LINE_FILE_EXIST only while the current value equals "true", and
		 * disables it for any other value, including null.
		 */
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {

			SimpleParameter insertFirstLineParam = (SimpleParameter) parameter;
			String currentValue = insertFirstLineParam.getCurrentValue();

			SimpleParameter fileExistNotInsertParam = (SimpleParameter) configurator
					.getParameter("NOT_INSERT_FIRST_LINE_FILE_EXIST");
			if (Boolean.TRUE.toString().equals(currentValue)) {
				fileExistNotInsertParam.getConstraint().setEnabled(true);
			} else {
				fileExistNotInsertParam.getConstraint().setEnabled(false);
			}

			return new String[] { "NOT_INSERT_FIRST_LINE_FILE_EXIST" };
		}
	}
	
	private class DelimiterDirectChangeObserver implements ParameterObserver {
		/**
		 * While the direct field is visible, each change re-evaluates the three schema actions
		 * through updateActionParameterEnabled, which also receives FILE_PATH. When the field is
		 * hidden nothing changes, but the same keys are still returned.
		 */
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			SimpleParameter prmDelimiterDirect = (SimpleParameter) parameter;
			Fillin constraint = (Fillin) prmDelimiterDirect.getConstraint();
			OperationConfigurator oc = (OperationConfigurator) configurator;

			if (constraint.isVisible()) {
				CSVAdapterUtil.updateActionParameterEnabled(oc, prmDelimiterDirect, 
																"FILE_PATH", 
																"REFRESH_SCHEMA", 
																"COLUMN_NAME_RELOADER", 
																"COLUMN_NUMBER_RELOADER");
			}
			return new String[] { "REFRESH_SCHEMA", "COLUMN_NAME_RELOADER", "COLUMN_NUMBER_RELOADER" };
		}
	}
	
	private class DelimiterCharsetChangeObserver implements ParameterObserver {
		/**
		 * Same rule as the direct delimiter observer, applied to the charset-coded delimiter
		 * field.
		 */
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			SimpleParameter prmDelimiterCharset = (SimpleParameter) parameter;
			Fillin constraint = (Fillin) prmDelimiterCharset.getConstraint();
			OperationConfigurator oc = (OperationConfigurator) configurator;
			
			if (constraint.isVisible()) {
				CSVAdapterUtil.updateActionParameterEnabled(oc, prmDelimiterCharset, 
																"FILE_PATH", 
																"REFRESH_SCHEMA",
																"COLUMN_NAME_RELOADER", 
																"COLUMN_NUMBER_RELOADER");
			}
			return new String[] { "REFRESH_SCHEMA", "COLUMN_NAME_RELOADER", "COLUMN_NUMBER_RELOADER" };
		}
	}
	
	/**
	 * Reads column 0 (COLUMN_NAME) of every COLUMNS row, so a table with no rows yields an empty
	 * array; the table is fetched again on each iteration.
	 */
	private static String[] getFormatColumnNames(OperationConfiguration conf) {
		int columnCount = conf.getTable("COLUMNS").getRowCount();

		String[] columnNames = new String[columnCount];
		for (int c = 0; c < columnNames.length; c++) {
			columnNames[c] = conf.getTable("COLUMNS").getValue(c, 0).toString();
		}
		return columnNames;
	}
	
	/**
	 * Returns null without opening anything for a null or empty path, a path that does not exist,
	 * or a directory. Otherwise it parses with the charset from getCharset and the delimiter
	 * CSVAdapterUtil.getDelimiter derives from the four delimiter keys.
	 */
	private String[][] getFirstLineColumnNames(OperationConfigurator configurator,  String filePath) throws Exception {
    	if ((filePath == null) || "".equals(filePath)) {
    		return null;
    	}
    	
    	FileManager fm = configurator.getContext().getProxy(FileManager.class);
    	if (!fm.exists(filePath)) {
    		// new file
			return null;
		}
    	if (fm.isDirectory(filePath)) {
    		return null;
		}
    	
    	InputStream in = null;

    	// The stream is closed in finally whether parsing returns data, falls through to null or
    	// throws.
    	try {
    		in = fm.getInputStream(filePath);
			CSVParser parser = new CSVParser(in, getCharset(configurator), 
									CSVAdapterUtil.getDelimiter(configurator.getConfiguration(),
													  "DELIMITER_MODE",
													  "DELIMITER_CHAR",
													  "DELIMITER_DIRECT",
													  "DELIMITER_CHARSET",
													  getCharset(configurator)));
			// Only the first record is read. For fields "id" and "full name" the result is {{"id",
			// q1}, {"full name", q2}}, where each q is "true" or "false" from
			// CSVUtil.isQuoteNeeded.
			String[] formatColumnNames = parser.next(false);

			if (formatColumnNames != null && formatColumnNames.length > 0) {
				String[][] data = new String[formatColumnNames.length][2];
				int length = formatColumnNames.length;
				for (int x = 0; x < length; x++) {
					data[x][0] = formatColumnNames[x];
					data[x][1] = 
						CSVUtil.isQuoteNeeded(formatColumnNames[x]) ? "true" : "false";
				}
				return data;
			}
    	} finally {
    		if(in != null) {
    			in.close();
    		}
    	}
    	
		// Reached when the first record is null or has no fields.
		return null;
	}
	
	/**
	 * Returns null for a null, empty or nonexistent path, then reads a single record with
	 * parser.next() only to learn how many fields it has.
	 */
	private String[][] getFirstLineColumnNumbers(OperationConfigurator configurator,  String filePath) throws Exception {
    	if ((filePath == null) || "".equals(filePath)) {
    		return null;
    	}
    	
    	FileManager fm = configurator.getContext().getProxy(FileManager.class);
    	if (!fm.exists(filePath)) {
    		// new file
			return null;
		}
 
    	InputStream in = null;
    	try {
    		in = fm.getInputStream(filePath);
			CSVParser parser = new CSVParser(in, getCharset(configurator), 
					CSVAdapterUtil.getDelimiter(configurator.getConfiguration(),
												"DELIMITER_MODE",
												"DELIMITER_CHAR",
												"DELIMITER_DIRECT",
												"DELIMITER_CHARSET",
												getCharset(configurator)));
			// Only the number of fields is used: each row gets an empty name and "false" for
			// quoting, so a five-field first record gives five blank rows.
			String[] formatColumnNames = parser.next();

			if (formatColumnNames != null && formatColumnNames.length > 0) {
				// no name column when read record number
				String[][] data = new String[formatColumnNames.length][2];
				int length = formatColumnNames.length;
				for (int x = 0; x < length; x++) {
					data[x][0] = "";
					data[x][1] = "false";
				}
				
				return data;
			}
    	} finally {
    		if(in != null) {
    			in.close();
    		}
    	}
    	
		return null;
	}
	
	/**
	 * Reads FILE_PATH and CHARSET from the stored configuration, not from the parameters' current
	 * values. When CSVAdapterUtil.isFile accepts the path, the previewer is enabled and given the
	 * path and charset, and refresh-schema follows isValidDelimiterValue; otherwise both are
	 * disabled.
	 */
	private void updateConstraint(OperationConfigurator oc) throws Exception {
		ActionParameter previewerParam = (ActionParameter) oc.getParameter("PREVIEWER");
		ActionParameter refreshSchemaParam = (ActionParameter) oc.getParameter("REFRESH_SCHEMA");
		TextPreviewerConstraint previewerConstraint = (TextPreviewerConstraint) previewerParam.getConstraint();
		ActionConstraint refreshSchemaConstraint = refreshSchemaParam.getConstraint();
		OperationContext context = oc.getContext();		
		OperationConfiguration conf = oc.getConfiguration();

		String filePath = conf.getValue("FILE_PATH").toString();
		String charset = conf.getValue("CHARSET").toString();
		
		try {
			if (CSVAdapterUtil.isFile(filePath, context)) {
				previewerConstraint.setEnabled(true);
				previewerConstraint.setFilePath(filePath);
				previewerConstraint.setCurrentCharset(charset);
				// Refresh Schema Button/Radio
				refreshSchemaConstraint.setEnabled(
						CSVAdapterUtil.isValidDelimiterValue(
								oc,
								conf, 
								"DELIMITER_MODE", 
								"DELIMITER_DIRECT",
								"DELIMITER_CHARSET"));				
			} else {
				previewerConstraint.setEnabled(false);
				refreshSchemaConstraint.setEnabled(false);
			}
		} catch (Exception e) {
			// A failure in these checks is logged as a warning naming the path and disables the
			// previewer; the exception does not propagate, so building or observing continues.
			context.log().fwarn(
					Messages.getString("PutCSVDataOperationFactory.warn.preview.filepath",
							 new String[] { filePath }), e);
			previewerConstraint.setEnabled(false);
		}
	}

	/**
	 * Prefers the CHARSET parameter's current value and falls back to CharsetUtil's default name
	 * when it is null or empty. Both first-line readers call this twice: once for the parser and
	 * once for the delimiter lookup.
	 */
	private String getCharset(OperationConfigurator configurator) {
		SimpleParameter charsetParam = (SimpleParameter)configurator.getParameter("CHARSET");
		String charset = charsetParam.getCurrentValue();

		if (charset == null || charset.equals("")) {
			charset = CharsetUtil.getDefaultCharsetName();
		}

		return charset;
	}

	/**
	 * Runs once while the configurator is built, after updateConstraint, so initial visibility and
	 * action enablement match the stored delimiter mode and values before any observer fires.
	 */
	private void initVisibleActionParam(OperationConfigurator oc) throws Exception {
		// Enabled or Disabled delimiter controls when delimiter mode changes
		CSVAdapterUtil.changeDelimiterInputField(oc, 
												 "DELIMITER_MODE", 
												 "DELIMITER_CHAR", 
												 "DELIMITER_DIRECT",
												 "DELIMITER_CHARSET");
		// Enabled or Disabled schema actions for the current delimiter settings
		CSVAdapterUtil.setActionParameterEnabled(oc, 
												 "DELIMITER_MODE",
												 "DELIMITER_DIRECT",
												 "DELIMITER_CHARSET",
												 "FILE_PATH", 
												 "REFRESH_SCHEMA",
												 "COLUMN_NAME_RELOADER",
												 "COLUMN_NUMBER_RELOADER");
	}

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at runtime, so no ClassCastException occurs and
		// the original throwable, checked or not, propagates; at the call site T is inferred as
		// RuntimeException.
		throw (T) thrown;
	}

}
