/*
 * Builds everything needed to read a CSV file as an operation: its metadata, an editable
 * configurator, the declared outputs and the runtime operation. createOperationConfigurator
 * registers every parameter first, then attaches action handlers and observers by parameter key,
 * and only then calls updateConstraint and initVisibleActionParam, which look those parameters up
 * by key and cast them. After that, the inner observers react to edits of the file path, charset
 * and delimiter fields by recomputing which fields are visible and which actions are enabled, and
 * they return the keys of the parameters they touched. The reload and refresh handlers share
 * getFirstLineColumnNames and getFirstLineColumnNumbers, which parse the first record using the
 * current charset and delimiter to refill the COLUMNS table.
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.VerificationException;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.constraint.internal.FileSelectionAction;
import com.zenlatix.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.modules.adapter.csv.compat.CSVCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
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
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.text.CSVParser;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.io.InputStream;

/**
 * Factory for the CSV read operation; its inner observer and handler classes are non-static so
 * they can call the factory's private helpers such as updateConstraint and
 * getFirstLineColumnNames.
 */
public class GetCSVDataOperationFactory extends GetDataOperationFactory implements
		GetCSVDataOperationConstants {

	/**
	 * Starts from the base metadata and overrides label and base name; schema editing is off here
	 * because getOutput derives the output schema from the COLUMNS table instead.
	 */
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		OperationMetaData metaData = super.getOperationMetaData(context);
		metaData.setLabel(Messages.getString("read.operation.label")); //$NON-NLS-1$
		metaData.setBaseName("csv_read"); //$NON-NLS-1$
		metaData.setEditSchemaSupported(false);
		metaData.setPSPSupported(true);
		return metaData;
	}

	@Override
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		// Order matters: all parameters are added before updateConstraint runs, because it casts
		// the result of getParameter for PREVIEWER and REFRESH_SCHEMA and reads their constraints.
		OperationConfigurator configurator = new OperationConfigurator(conf,
				context);
		configurator.addSimpleParameter(createFilePathParameter(context));
		configurator.addActionParameter(createPreviewerParameter());
		// The three delimiter inputs are alternative forms of one setting (choice from a list,
		// typed text, character code); DELIMITER_MODE decides which is shown, through
		// changeDelimiterInputField.
		configurator.addSimpleParameter(createDelimiterModeParameter());
		configurator.addSimpleParameter(createDelimiterListParameter());
		configurator.addSimpleParameter(createDelimiterDirectParameter());
		configurator.addSimpleParameter(createDelimiterCharsetParameter());

		// COLUMNS is filled by the three schema actions registered right after it, each of which
		// replaces the table's rows.
		configurator.addTableParameter(createColumnsTableParameter());
		configurator.addActionParameter(createRefreshSchemaActionParameter());
		configurator
				.addActionParameter(createColumnNameReloadActionParameter());
		configurator
				.addActionParameter(createColumnNumberReloadActionParameter());

		// CHARSET and SKIP_FIRST_LINE are placed in this group by its key "GROUP_READ", so the
		// group is added before them.
		configurator.addGroup(new ParameterGroup("GROUP_READ", Messages
				.getString("group.read.label"))); //$NON-NLS-1$
		configurator.addSimpleParameter("GROUP_READ", createCharsetParameter());
		configurator.addSimpleParameter("GROUP_READ",
				createSkipFirstLineParameter());

		XmlFrameworkConstraints.addTableDataParameter(configurator);

		// Handler keys must equal the keys of the ActionParameters created above, and observer
		// keys must equal the keys of the SimpleParameters, or the callbacks are never attached to
		// them.
		configurator.setActionHandler("REFRESH_SCHEMA",
				new RefreshSchemaActionHandler());
		configurator.setActionHandler("COLUMN_NAME_RELOADER",
				new ColumnNameReloader());
		configurator.setActionHandler("COLUMN_NUMBER_RELOADER",
				new ColumnNumberReloader());
		configurator.setActionHandler("PREVIEWER",
				new PreviewerActionHandler());
		configurator.setObserver("FILE_PATH", new FilePathChangeObserver());
		configurator.setObserver("CHARSET", new CharsetObserver());
		configurator.setObserver("DELIMITER_MODE",
				new DelimiterModeObserver());
		configurator.setObserver("DELIMITER_DIRECT",
				new DelimiterDirectChangeObserver());
		configurator.setObserver("DELIMITER_CHARSET",
				new DelimiterCharsetChangeObserver());
		// Sets previewer and refresh-schema state from the stored file path and charset, then
		// initVisibleActionParam shows only the delimiter field for the stored mode and sets the
		// enablement of the schema actions.
		updateConstraint(configurator);

		initVisibleActionParam(configurator);

		// Extra compatibility constraints are added only when the migration kit is installed;
		// getOutput likewise skips the schema when CompatibilityUtil reports compatibility.
		MigrationManager migrationManager = context
				.getProxy(MigrationManager.class);
		if (migrationManager.isMigrationKitInstalled()) {
			CSVCompatPropertyConstraintUtil
					.addGetCompatConstraints(configurator);
		}

		return configurator;
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// Declares three outputs in the order XML result, count and file path, followed by the
		// shared error constraint.
		OperationIO io = new OperationIO();
		io.addOutput(getOutput(conf));
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	/**
	 * In normal mode the XML output gets a schema built from the COLUMN_NAME values of the COLUMNS
	 * table; in compatibility mode no schema is set on it.
	 */
	private static OutputValueConstraint[] getOutput(OperationConfiguration conf)
			throws Exception {
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		IntegerOutput count = IOConstraint.createCountOutputConstraint();
		StringOutput filePath = IOConstraint.createFilePathOutputConstraint();
		if (!CompatibilityUtil.isCompatibility(conf)) {
			output.setSchema(CSVAdapterUtil.createXMLSchema(CSVAdapterUtil
					.getFormatColumnNames(conf, "COLUMNS")));
		}
		return new OutputValueConstraint[] { output, count, filePath };
	}

	@Override
	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		return new GetCSVDataOperation(conf, context);
	}

	private SimpleParameter createFilePathParameter(
			final OperationContext context) {
		// Required file input restricted to the csv extension in the chooser; the verifier below
		// does the real checks on the typed value.
		FileInputFillin constraint = new FileInputFillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("prop.file.label"));
		constraint.setShortcut("P"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("prop.file.desc"));
		constraint.setFileExtensions(new String[] { "csv" });
		constraint.setFileDescription("CSV File");
		SimpleParameter parameter = new SimpleParameter("FILE_PATH",
				constraint);
		// Checks run in order and stop at the first failure, each with its own message: empty,
		// then existence, then directory, then readability. A path containing a variable is
		// accepted as is, since it cannot be resolved until run time; for example, a path naming
		// an existing folder passes exists but fails isDirectory.
		parameter.setVerifier(new Verifier() {

			@Override
			public void verify(String value, Configurator configurator)
					throws Exception {
				if (value == null || value.equals("")) {
					throw new InvalidPropertyConfigurationException(
							Messages.getString("msg.invalid.file")); //$NON-NLS-1$
				}
				if (VariableUtil.isVariableIncluded(value)) {
					return;
				}
				FileManager fileManager = context
						.getProxy(FileManager.class);
				if (!fileManager.exists(value)) {
					throw new InvalidPropertyConfigurationException(
							Messages.getString("msg.not.exist.file")); //$NON-NLS-1$
				}
				if (fileManager.isDirectory(value)) {
					throw new InvalidPropertyConfigurationException(
							Messages.getString("msg.file.is.directory")); //$NON-NLS-1$
				}
				if (!fileManager.canRead(value)) {
					throw new InvalidPropertyConfigurationException(
							Messages.getString("msg.not.read.target.file")); //$NON-NLS-1$
				}
			}

		});
		return parameter;
	}

	private ActionParameter createPreviewerParameter() throws Exception {
		TextPreviewerConstraint constraint = new TextPreviewerConstraint();
		constraint.setLabel(Messages.getString("prop.preview.label"));
		return new ActionParameter("PREVIEWER", constraint);
	}

	/**
	 * Offers the three delimiter modes and starts in LIST mode, so a new configuration uses the
	 * comma from the list parameter.
	 */
	private SimpleParameter createDelimiterModeParameter() {
		Multi constraint = new Multi();
		constraint.setStyle(1);
		constraint.setLabel(Messages.getString("prop.delimiter.mode.label"));
		constraint.setShortcut("M");
		constraint.setRequired(false);
		constraint.setItems(new Item[] { CSVDelimiterMode.LIST,
				CSVDelimiterMode.DIRECT, CSVDelimiterMode.CHARSET });
		constraint.setInitialValue(CSVDelimiterMode.LIST.getValue());
		constraint.setDescription(Messages.getString("prop.delimiter.mode.desc"));
		return new SimpleParameter("DELIMITER_MODE", constraint);
	}

	/**
	 * The list parameter is stored under DELIMITER_CHAR with six fixed choices and comma as the
	 * default.
	 */
	private SimpleParameter createDelimiterListParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("prop.delimiter.label"));
		constraint.setShortcut("e");
		constraint.setRequired(false);
		constraint.setDescription(Messages.getString("prop.delimiter.desc"));
		constraint.setItems(new Item[] { CSVDelimiter.COMMA,
				CSVDelimiter.TAB, CSVDelimiter.SPACE, CSVDelimiter.SEMICOLON,
				CSVDelimiter.SLASH, CSVDelimiter.VERTICALBAR });
		constraint.setInitialValue(CSVDelimiter.COMMA.getValue());
		return new SimpleParameter("DELIMITER_CHAR", constraint);
	}

	private SimpleParameter createDelimiterDirectParameter() {
		final Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("prop.delimiter.input.label"));
		constraint.setShortcut("E");
		constraint.setRequired(false);
		constraint.setDescription(Messages
				.getString("prop.delimiter.input.desc"));
		SimpleParameter parameter = new SimpleParameter("DELIMITER_DIRECT",
				constraint);
		// The checks run only while this field is visible, that is while the mode selects direct
		// input; a hidden, empty field passes. The result of getDelimiterChar is discarded: the
		// call only lets it throw for text it cannot turn into a delimiter.
		parameter.setVerifier(new Verifier() {

			@Override
			public void verify(String value, Configurator configurator)
					throws Exception {
				if (constraint.isVisible()) {
					if (value == null || value.equals("")) {
						throw new VerificationException(
								Messages.getString("msg.no.delimiter.character"));
					}
					if (VariableUtil.isVariableIncluded(value)) {
						return;
					}
					CSVAdapterUtil.getDelimiterChar(value);
				}
			}
		});
		return parameter;
	}

	private SimpleParameter createDelimiterCharsetParameter() {
		final Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("prop.delimiter.input.label"));
		constraint.setShortcut("E"); // $NON-NLS-1$
		constraint.setRequired(false);
		constraint.setDescription(Messages
				.getString("prop.delimiter.input.desc"));

		SimpleParameter parameter = new SimpleParameter(
				"DELIMITER_CHARSET", constraint);
		// Same shape as the direct verifier, but the typed value is a character code that is first
		// converted to text under the charset. The charset comes from the stored CHARSET value,
		// falling back to that parameter's initial value when none is stored, so the check changes
		// when CHARSET changes; CharsetObserver therefore lists DELIMITER_CHARSET.
		parameter.setVerifier(new Verifier() {

			@Override
			public void verify(String value, Configurator configuratorParam)
					throws Exception {
				if (constraint.isVisible()) {
					if (value == null || value.equals("")) {
						throw new VerificationException(
								Messages.getString("msg.no.delimiter.character"));
					}
					if (VariableUtil.isVariableIncluded(value)) {
						return;
					}
					// The Configurator argument is cast to OperationConfigurator to reach the
					// stored configuration values, not just the live parameter objects.
					SimpleParameter charsetParam = (SimpleParameter) configuratorParam
							.getParameter("CHARSET");
					OperationConfigurator configurator = (OperationConfigurator) configuratorParam;
					String charset = configurator.getConfiguration()
							.getValue("CHARSET")
							.toString(charsetParam.getConstraint()
									.getInitialValue());
					String delimitValue = CSVAdapterUtil
							.toStringFromInputCharacterCode(value, charset);
					CSVAdapterUtil.getDelimiterChar(delimitValue);
				}
			}
		});
		return parameter;
	}

	/**
	 * Required charset field; when its current value is empty, getCharset falls back to the
	 * platform default when parsing.
	 */
	private SimpleParameter createCharsetParameter() {
		CharsetNameFillinMulti constraint = new CharsetNameFillinMulti();
		constraint.setLabel(Messages.getString("prop.charset.label"));
		constraint.setRequired(true);
		constraint.setShortcut("E"); // $NON-NLS-1$
		constraint.setDescription(Messages.getString("prop.charset.desc"));
		return new SimpleParameter("CHARSET", constraint);
	}

	/**
	 * Unchecked by default, so the first line is read as data unless the user opts out.
	 */
	private SimpleParameter createSkipFirstLineParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("prop.skip.firstline.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("prop.skip.firstline.desc"));
		constraint.setChecked(false);
		constraint.setShortcut("S"); //$NON-NLS-1$
		return new SimpleParameter("SKIP_FIRST_LINE",
				constraint);
	}

	/**
	 * The table has a single required COLUMN_NAME column, so each row is one name; the helper
	 * methods build n-by-1 arrays to match this shape.
	 */
	private TableParameter createColumnsTableParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("prop.format.table.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("prop.format.table.desc"));
		TableParameter parameter = new TableParameter("COLUMNS", constraint);
		TableColumn nameColumn = new TableColumn("COLUMN_NAME", new Fillin());
		nameColumn.getConstraint().setLabel(
				Messages.getString("prop.format.table.column.name.label")); //$NON-NLS-1$
		nameColumn.getConstraint().setRequired(true);
		parameter.addColumn(nameColumn);
		return parameter;
	}

	/**
	 * A file-selection action: its handler, ColumnNameReloader, receives the chosen file path as
	 * its String argument rather than using FILE_PATH.
	 */
	private ActionParameter createColumnNameReloadActionParameter() {
		FileSelectionAction constraint = new FileSelectionAction();
		constraint.setRequired(false);
		constraint.setShortcut("O"); //$NON-NLS-1$
		constraint.setLabel(Messages
				.getString("prop.read.column.name.first.row.label")); //$NON-NLS-1$
		return new ActionParameter("COLUMN_NAME_RELOADER", constraint);
	}

	private ActionParameter createColumnNumberReloadActionParameter() {
		FileSelectionAction constraint = new FileSelectionAction();
		constraint.setRequired(false);
		constraint.setShortcut("G"); //$NON-NLS-1$
		constraint.setLabel(Messages.getString("prop.read.column.count.label")); //$NON-NLS-1$
		return new ActionParameter("COLUMN_NUMBER_RELOADER", constraint);
	}

	/**
	 * Plain action that re-reads column names from the file in FILE_PATH; updateConstraint enables
	 * it only when that path is a file and the delimiter is valid.
	 */
	private ActionParameter createRefreshSchemaActionParameter() {
		ActionConstraint constraint = new ActionConstraint();
		constraint
				.setLabel(Messages.getString("prop.update.column.list.label")); //$NON-NLS-1$
		constraint.setShortcut("C"); //$NON-NLS-1$
		constraint.setRequired(false);
		return new ActionParameter("REFRESH_SCHEMA", constraint);
	}

	/**
	 * A new path can change both previewer and refresh-schema enablement, and those are exactly
	 * the two parameters updateConstraint modifies, so both keys are returned.
	 */
	private class FilePathChangeObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			updateConstraint((OperationConfigurator) configurator);
			return new String[] { "PREVIEWER", "REFRESH_SCHEMA" };
		}
	}

	/**
	 * Pushes the new charset into the previewer so the preview is decoded with it;
	 * DELIMITER_CHARSET is also returned because its verifier converts the character code using
	 * CHARSET.
	 */
	private class CharsetObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			String currentCharset = ((SimpleParameter) parameter)
					.getCurrentValue();
			ActionParameter previewerParam = (ActionParameter) configurator
					.getParameter("PREVIEWER");
			TextPreviewerConstraint co = (TextPreviewerConstraint) previewerParam
					.getConstraint();
			co.setCurrentCharset(currentCharset);
			return new String[] { "PREVIEWER", "DELIMITER_CHARSET" };
		}
	}

	/**
	 * Switches the visible delimiter field first, then reads the stored mode. Only for list mode
	 * does it recompute action enablement here; for direct and charset modes, enablement is
	 * recomputed by those fields' own observers when their values change, and only while they are
	 * visible. All six affected keys are returned either way.
	 */
	private class DelimiterModeObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;
			CSVAdapterUtil.changeDelimiterInputField(operationConfigurator,
					"DELIMITER_MODE", "DELIMITER_CHAR",
					"DELIMITER_DIRECT", "DELIMITER_CHARSET");

			String delimiterModeKey = operationConfigurator.getConfiguration()
					.getValue("DELIMITER_MODE").toString();
			if (CSVDelimiterMode.isList(delimiterModeKey)) {
				CSVAdapterUtil.setEnabledCheckRefreshSchema(
						operationConfigurator, "FILE_PATH",
						"REFRESH_SCHEMA", "COLUMN_NAME_RELOADER",
						"COLUMN_NUMBER_RELOADER");
			}
			return new String[] { "DELIMITER_CHAR", "DELIMITER_DIRECT",
					"DELIMITER_CHARSET", "REFRESH_SCHEMA", "COLUMN_NAME_RELOADER",
					"COLUMN_NUMBER_RELOADER" };
		}
	}

	/**
	 * A hidden direct field does not decide the delimiter, so enablement is recomputed from its
	 * value only while it is visible.
	 */
	private class DelimiterDirectChangeObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			SimpleParameter delimiterDirectParam = (SimpleParameter) parameter;
			Fillin constraint = (Fillin) delimiterDirectParam.getConstraint();
			OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;
			if (constraint.isVisible()) {
				CSVAdapterUtil.updateActionParameterEnabled(
						operationConfigurator, delimiterDirectParam,
						"FILE_PATH", "REFRESH_SCHEMA",
						"COLUMN_NAME_RELOADER", "COLUMN_NUMBER_RELOADER");
			}
			return new String[] { "REFRESH_SCHEMA",
					"COLUMN_NAME_RELOADER", "COLUMN_NUMBER_RELOADER" };
		}
	}

	/**
	 * Same as the direct observer but for the character-code field; the three schema actions are
	 * always reported as possibly changed.
	 */
	private class DelimiterCharsetChangeObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			SimpleParameter delimiterCharsetParam = (SimpleParameter) parameter;
			Fillin constraint = (Fillin) delimiterCharsetParam.getConstraint();
			OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;
			if (constraint.isVisible()) {
				CSVAdapterUtil.updateActionParameterEnabled(
						operationConfigurator, delimiterCharsetParam,
						"FILE_PATH", "REFRESH_SCHEMA",
						"COLUMN_NAME_RELOADER", "COLUMN_NUMBER_RELOADER");
			}
			return new String[] { "REFRESH_SCHEMA",
					"COLUMN_NAME_RELOADER", "COLUMN_NUMBER_RELOADER" };
		}
	}

	/**
	 * Reads the first record of the file chosen in the action, using the current charset and
	 * delimiter, and replaces the COLUMNS rows with its fields. When the helper finds no usable
	 * file or record it returns null, and that null is passed to setNewValues as is.
	 */
	private class ColumnNameReloader implements ParameterActionHandler {
		@Override
		public ParameterActionResponse actionPerformed(Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {
			OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;
			String selectedFile = (String) arg;
			TableParameter tableParam = (TableParameter) configurator
					.getParameter("COLUMNS");
			String[][] newValues = getFirstLineColumnNames(
					operationConfigurator, selectedFile);
			tableParam.setNewValues(newValues);
			ParameterActionResponse response = new ParameterActionResponse();
			response.setUpdatedParameterKeys(new String[] { "COLUMNS" });
			return response;
		}
	}

	/**
	 * Like ColumnNameReloader, but keeps only the field count: a three-field first line gives
	 * three rows with empty names for the user to fill.
	 */
	private class ColumnNumberReloader implements ParameterActionHandler {
		@Override
		public ParameterActionResponse actionPerformed(Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {
			OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;
			String selectedFile = (String) arg;
			TableParameter tableParam = (TableParameter) configurator
					.getParameter("COLUMNS");
			String[][] newValues = getFirstLineColumnNumbers(
					operationConfigurator, selectedFile);
			tableParam.setNewValues(newValues);
			ParameterActionResponse response = new ParameterActionResponse();
			response.setUpdatedParameterKeys(new String[] { "COLUMNS" });
			return response;
		}
	}

	/**
	 * The argument is the charset chosen inside the previewer. It is copied into CHARSET only when
	 * it is non-empty and differs from the current value, and only then is CHARSET reported as
	 * updated; otherwise an empty response is returned. For example, picking the charset that is
	 * already set changes nothing.
	 */
	private class PreviewerActionHandler implements ParameterActionHandler {
		@Override
		public ParameterActionResponse actionPerformed(Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {
			String selectedCharset = (String) arg;

			SimpleParameter charsetParam = (SimpleParameter) configurator
					.getParameter("CHARSET");
			String currentCharset = charsetParam.getCurrentValue();

			ParameterActionResponse response = new ParameterActionResponse();
			if (selectedCharset != null && !selectedCharset.equals("")) {
				if (!selectedCharset.equals(currentCharset)) {
					charsetParam.setNewValue(selectedCharset);
					response.setUpdatedParameterKeys(new String[] { "CHARSET" });
				}
			}
			return response;
		}
	}

	/**
	 * Unlike the two reloaders, this takes the file from FILE_PATH's current value instead of from
	 * an action argument, then fills COLUMNS with that file's first-record fields.
	 */
	private class RefreshSchemaActionHandler implements ParameterActionHandler {
		@Override
		public ParameterActionResponse actionPerformed(
				Object arg, ParameterObject parameter, Configurator configurator)
				throws Exception {
			OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;
			SimpleParameter filePathParam = (SimpleParameter) configurator
					.getParameter("FILE_PATH");
			String filePath = filePathParam.getCurrentValue();
			String[][] newValues = getFirstLineColumnNames(
					operationConfigurator, filePath);
			TableParameter tableParam = (TableParameter) configurator
					.getParameter("COLUMNS");
			tableParam.setNewValues(newValues);
			ParameterActionResponse response = new ParameterActionResponse();
			response.setUpdatedParameterKeys(new String[] { "COLUMNS" });
			return response;
		}
	}

	/**
	 * Returns null instead of throwing when the path is empty, the file is missing, the path is a
	 * directory, or the first record is null or empty. It parses one record with the current
	 * charset (via getCharset, which also feeds the delimiter lookup for charset mode) and turns
	 * it into one single-cell row per field. For example, a first line id,name,age with comma
	 * delimiter gives {{"id"},{"name"},{"age"}}. The finally block closes the stream even when
	 * parsing throws.
	 */
	private String[][] getFirstLineColumnNames(
			OperationConfigurator operationConfigurator, String filePath)
			throws Exception {
		if (filePath == null || "".equals(filePath)) {
			return null;
		}
		FileManager fm = operationConfigurator.getContext()
				.getProxy(FileManager.class);
		if (!fm.exists(filePath)) {
			return null;
		}
		if (fm.isDirectory(filePath)) {
			return null;
		}
		InputStream in = null;
		try {
			in = fm.getInputStream(filePath);
			CSVParser parser = new CSVParser(in,
					getCharset(operationConfigurator), CSVAdapterUtil
							.getDelimiter(operationConfigurator
									.getConfiguration(), "DELIMITER_MODE",
									"DELIMITER_CHAR", "DELIMITER_DIRECT",
									"DELIMITER_CHARSET",
									getCharset(operationConfigurator)));
			// Only the first record is read; the parser is not used again after this line.
			String[] formatColumnNames = parser.next(false);
			if (formatColumnNames == null || formatColumnNames.length <= 0)
				return null;
			String[][] data = new String[formatColumnNames.length][1];
			int i = 0;
			for (String formatColumnName : formatColumnNames) {
				data[i][0] = formatColumnName;
				i++;
			}
			return data;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Same parsing path as getFirstLineColumnNames, but it returns only as many empty-named rows
	 * as the first record has fields; this method has no directory check before opening the
	 * stream.
	 */
	private String[][] getFirstLineColumnNumbers(
			OperationConfigurator operationConfigurator, String filePath)
			throws Exception {
		if (filePath == null || "".equals(filePath)) {
			return null;
		}
		FileManager fm = operationConfigurator.getContext()
				.getProxy(FileManager.class);
		if (!fm.exists(filePath)) {
			return null;
		}
		InputStream in = null;
		try {
			in = fm.getInputStream(filePath);
			CSVParser parser = new CSVParser(in,
					getCharset(operationConfigurator), CSVAdapterUtil
							.getDelimiter(operationConfigurator
									.getConfiguration(), "DELIMITER_MODE",
									"DELIMITER_CHAR", "DELIMITER_DIRECT",
									"DELIMITER_CHARSET",
									getCharset(operationConfigurator)));
			String[] formatColumnNames = parser.next(false);
			if (formatColumnNames == null || formatColumnNames.length <= 0)
				return null;
			String[][] data = new String[formatColumnNames.length][1];
			// Every cell is set to the empty string, so the result is, for example,
			// {{""},{""},{""}} for a three-field line.
			for (int i = 0, length = formatColumnNames.length; i < length; i++) {
				data[i][0] = ""; //$NON-NLS-1$
			}
			return data;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Works from stored configuration values, not live parameter values. When the path is a file,
	 * the previewer is enabled and given the path and charset, and refresh-schema is enabled only
	 * if the delimiter value for the current mode is valid; otherwise both are disabled. If the
	 * check throws, a warning naming the path is logged and the previewer is disabled, while
	 * refresh-schema keeps whatever state it had.
	 */
	private void updateConstraint(OperationConfigurator configurator)
			throws Exception {
		ActionParameter previewerParam = (ActionParameter) configurator
				.getParameter("PREVIEWER");
		ActionParameter refreshSchemaParam = (ActionParameter) configurator
				.getParameter("REFRESH_SCHEMA");
		TextPreviewerConstraint previewerConstraint = (TextPreviewerConstraint) previewerParam
				.getConstraint();
		ActionConstraint refreshSchemaConstraint = refreshSchemaParam
				.getConstraint();
		OperationContext context = configurator.getContext();
		OperationConfiguration conf = configurator.getConfiguration();
		String filePath = conf.getValue("FILE_PATH").toString();
		String charset = conf.getValue("CHARSET").toString();
		try {
			if (CSVAdapterUtil.isFile(filePath, context)) {
				previewerConstraint.setEnabled(true);
				previewerConstraint.setFilePath(filePath);
				previewerConstraint.setCurrentCharset(charset);
				refreshSchemaConstraint
						.setEnabled(CSVAdapterUtil.isValidDelimiterValue(
								configurator, conf, "DELIMITER_MODE",
								"DELIMITER_DIRECT", "DELIMITER_CHARSET"));
			} else {
				previewerConstraint.setEnabled(false);
				refreshSchemaConstraint.setEnabled(false);
			}
		} catch (Exception e) {
			context.log().fwarn(
					Messages.getString(
							"GetCSVDataOperationFactory.warn.preview.filepath", //$NON-NLS-1$
							new String[] { filePath }), e);
			previewerConstraint.setEnabled(false);
		}
	}

	/**
	 * Uses the live CHARSET value and falls back to the platform default name when it is null or
	 * empty, so parsing always gets a charset name.
	 */
	private String getCharset(OperationConfigurator configurator) {
		SimpleParameter charsetParam = (SimpleParameter) configurator
				.getParameter("CHARSET");
		String charset = charsetParam.getCurrentValue();
		if (charset == null || charset.equals("")) {
			charset = CharsetUtil.getDefaultCharsetName();
		}
		return charset;
	}

	/**
	 * Called once when the configurator is built: it shows only the delimiter field that matches
	 * the stored mode, then sets the enablement of the three schema actions from the mode, the
	 * delimiter inputs and the file path.
	 */
	private void initVisibleActionParam(OperationConfigurator configurator)
			throws Exception {
		CSVAdapterUtil.changeDelimiterInputField(configurator,
				"DELIMITER_MODE", "DELIMITER_CHAR", "DELIMITER_DIRECT",
				"DELIMITER_CHARSET");
		CSVAdapterUtil.setActionParameterEnabled(configurator,
				"DELIMITER_MODE", "DELIMITER_DIRECT",
				"DELIMITER_CHARSET", "FILE_PATH", "REFRESH_SCHEMA",
				"COLUMN_NAME_RELOADER", "COLUMN_NUMBER_RELOADER");
	}

}
