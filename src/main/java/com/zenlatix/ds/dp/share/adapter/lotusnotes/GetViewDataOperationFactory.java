/*
 * Describes a "get_view_data" operation that reads a Lotus Notes view, and builds its parameter
 * dialog, metadata, outputs and runtime operation. createOperationConfigurator registers the
 * parameters, then wires two observers. The resource observer fills the VIEW choices with the
 * server's view names, and the view observer fills the column table with the chosen view's
 * columns. Both observers run once right away, so the dialog opens filled from saved values, and
 * are then attached to the NOTES and VIEW parameters. The column table later drives the output XML
 * schema, and each server query ends the connection in a finally block if it is still open.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesCompatConstants;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesCompatPropertyConstraintUtil;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.common.spi.param.ItemLoader;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

public class GetViewDataOperationFactory extends GetDataOperationFactory {

	public static final String KEY_RESOURCE_NAME = "RESOURCE_NAME";

	public static final String KEY_VIEW = "VIEW";

	public static final String KEY_SELECT_METHOD = "SELECT_METHOD";

	public static final String KEY_SEPARATOR_CHAR = "SEPARATOR_CHAR";

	public static final String KEY_ATTACHMENT_DIRECTORY = "ATTACHMENT_DIRECTORY";

	/**
	 * Id of the parameter group that holds the key table; it is private because only this class
	 * places parameters in it.
	 */
	private static final String KEY_GROUP_KEY = "GROUP_KEY";

	public static final String KEY_VIEW_COLUMN_TITLE = "VIEW_COLUMN_TITLE";

	public static final String KEY_VIEW_COLUMN_NAME = "VIEW_COLUMN_NAME";

	public static final String KEY_VIEW_COLUMN_TYPE = "VIEW_COLUMN_TYPE";

	public static final String KEY_VIEW_COLUMN_TABLE = "VIEW_COLUMN_TABLE";

	public static final String KEY_KEY_NAME = "KEY_NAME";

	public static final String KEY_KEY_VALUE = "KEY_VALUE";

	public static final String KEY_KEY_TABLE = "KEY_TABLE";

	public static final Item WITH_VIEW = new Item(Res
			.getString(LocalKeys.PROP_VALUE_SELECT_WITH_VIEW));

	public static final Item WITH_NOTES_FORMULA = new Item(Res
			.getString(LocalKeys.PROP_VALUE_SELECT_WITH_NOTES_FORMULA));

	public static final Item WITH_FULL_TEXT_SEARCH = new Item(Res
			.getString(LocalKeys.PROP_VALUE_SELECT_WITH_FULL_TEXT_SEARCH));

	public static final int INT_WITH_VIEW = 0;

	public static final String OPERATION_NAME = "get_view_data";

	/**
	 * Regular expression given to the NOTES resource chooser, so only matching connection
	 * resources can be selected.
	 */
	private final String connectionResourceNameRegex;

	public GetViewDataOperationFactory(String connectionResourceNameRegex) {
		this.connectionResourceNameRegex = connectionResourceNameRegex;
	}

	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf,
				context);
		// Registers the group before the key table that names it by KEY_GROUP_KEY.
		configurator.addGroup(new ParameterGroup(KEY_GROUP_KEY, Res
				.getString(LocalKeys.PROP_GROUP_KEY)));
		// NOTES holds the chosen connection resource name; both observers and the column loader
		// read it back from the configuration under this same literal key.
		configurator.addResourceParameter("NOTES",
				createResourceServerConstraint(connectionResourceNameRegex));
		configurator.addSimpleParameter(createViewParameter(conf));
		configurator.addTableParameter(createViewColumnTableParameter());
		configurator.addTableParameter(KEY_GROUP_KEY,
				createKeyTableParameter());
		configurator.addSimpleParameter(createSeparatorCharParameter());
		configurator.addSimpleParameter(createAttachmentDirectoryParameter());
		// Adds the table-data parameter whose selection createOperation later reads through
		// isLargeDataSelected.
		XmlFrameworkConstraints.addTableDataParameter(configurator);
		MigrationManager migrationManager = context
				.getProxy(MigrationManager.class);
		// Compatibility constraints are added only when the migration kit is present. getOutput
		// reads the compatibility flag with a false default, so a schema is generated when the
		// flag is not set.
		if (migrationManager.isMigrationKitInstalled()) {
			LotusNotesCompatPropertyConstraintUtil
					.addGetCompatConstraints(configurator);
		}
		ParameterObserver resourceObserver = createResourceObserver();
		// Runs the observer once with a null parameter, which it ignores, so the VIEW choices are
		// loaded before any user change.
		resourceObserver.valueChanged(null, configurator);
		configurator.setObserver("NOTES", resourceObserver);
		ParameterObserver viewObserver = createViewObserver();
		// Primes the column table from the saved view. With no resource or view, the loader
		// returns no items, and the table is still replaced with zero rows.
		viewObserver.valueChanged(null, configurator);
		configurator.setObserver(KEY_VIEW, viewObserver);
		return configurator;
	}

	public String getOperationName() {
		return OPERATION_NAME;
	}

	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		// Resource keys are built from the operation name, giving "label.get_view_data" and
		// "desc.get_view_data".
		meta.setLabel(Res.getString("label." + getOperationName()));
		meta.setDescription(Res.getString("desc." + getOperationName()));
		// The schema is derived from the column table, so it is not offered for direct editing.
		meta.setEditSchemaSupported(false);
		meta.setBaseName(OPERATION_NAME);
		return meta;
	}

	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// The output array holds the XML document and a row count, and an error constraint is
		// added after them.
		io.addOutput(getOutput(conf, context));
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	static OutputValueConstraint[] getOutput(OperationConfiguration conf,
			OperationContext context) throws Exception {
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		// In compatibility mode the XML output is left without a schema.
		boolean isCompat = conf.getValue(LotusNotesCompatConstants.KEY_COMPATIBILITY)
				.toBoolean(false);
		if (!isCompat) {
			output.setSchema(createOutputXMLSchema(conf, context));
		}
		IntegerOutput count = IOConstraint.createCountOutputConstraint();
		return new OutputValueConstraint[] { output, count };
	}

	static String createOutputXMLSchema(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// Builds parallel type and name arrays with two fixed string columns ahead of the view
		// columns.
		Configuration.Table format = conf.getTable(KEY_VIEW_COLUMN_TABLE);
		// Two extra slots hold the fixed IDs. For a table with 3 rows, both arrays have length 5:
		// UniversalID and NoteID at 0 and 1, then rows 0..2 at indices 2..4.
		String[] columnTypes = new String[format.getRowCount() + 2];
		String[] columnNames = new String[format.getRowCount() + 2];
		columnTypes[0] = NotesField.Type.STRING.toString();
		columnNames[0] = "UniversalID";
		columnTypes[1] = NotesField.Type.STRING.toString();
		columnNames[1] = "NoteID";
		int count = format.getRowCount();
		for (int i = 0; i < count; i++) {
			columnTypes[i + 2] = format.getValue(i, KEY_VIEW_COLUMN_TYPE)
					.toString();
			// The column title, not the field name, becomes the schema column name.
			columnNames[i + 2] = format.getValue(i, KEY_VIEW_COLUMN_TITLE)
					.toString();
		}
		return LotusNotesSchemaGenerator.createXMLSchema(columnTypes,
				columnNames);
	}

	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// The large-data choice is fixed when the operation is created and passed into
		// GetViewDataOperation.
		boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf,
				context);
		return new GetViewDataOperation(context, conf, largeData);
	}

	private ResourceConstraint createResourceServerConstraint(
			String connectionResourceNameRegex) {
		ResourceConstraint constraint = new ResourceConstraint();
		constraint.setLabel(Messages.getString("ConnectionConstraint.Label"));
		constraint.setRequired(true);
		constraint.setShortcut("O");
		constraint.setDescription(Messages
				.getString("ConnectionConstraint.Desc"));
		constraint.setResourceNameRegex(connectionResourceNameRegex);
		return constraint;
	}

	private SimpleParameter createViewParameter(OperationConfiguration conf) {
		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(PropertyKey.VIEW_NAME.getLabel());
		constraint.setRequired(PropertyKey.VIEW_NAME.isRequired());
		constraint.setShortcut(PropertyKey.VIEW_NAME.getShortcut());
		constraint.setDescription(PropertyKey.VIEW_NAME.getDescription());

		// A saved view name becomes the initial value only when it is non-blank.
		String value = conf.getValue(KEY_VIEW).toString();
		if (value != null && value.trim().length() != 0) {
			constraint.setInitialValue(value);
		}
		SimpleParameter parameter = new SimpleParameter(KEY_VIEW, constraint);
		// The verifier rejects a null or blank view name with a localized message. A value
		// containing a variable returns at once.
		parameter.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator)
					throws Exception {
				if (value == null || value.trim().length() == 0) {
					throw new InvalidPropertyConfigurationException(Messages
							.getString("GetViewDataOperationFactory.21"));
				}
				if (VariableUtil.isVariableIncluded(value)) {
					return;
				}

			}
		});

		return parameter;
	}

	private SimpleParameter createSeparatorCharParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(PropertyKey.SEPARATOR_CHAR.getLabel());
		constraint.setRequired(PropertyKey.SEPARATOR_CHAR.isRequired());
		constraint.setShortcut(PropertyKey.SEPARATOR_CHAR.getShortcut());
		constraint.setDescription(PropertyKey.SEPARATOR_CHAR.getDescription());
		// Values default to a comma separator.
		constraint.setInitialValue(",");
		return new SimpleParameter(KEY_SEPARATOR_CHAR, constraint);
	}

	private SimpleParameter createAttachmentDirectoryParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setFileSelectionMode(0);
		constraint.setLabel(PropertyKey.ATTACHMENT_DIRECTORY.getLabel());
		constraint.setRequired(PropertyKey.ATTACHMENT_DIRECTORY.isRequired());
		constraint.setShortcut(PropertyKey.ATTACHMENT_DIRECTORY.getShortcut());
		constraint.setDescription(PropertyKey.ATTACHMENT_DIRECTORY
				.getDescription());
		// Attachments default to the /tmp directory.
		constraint.setInitialValue("/tmp");
		return new SimpleParameter(KEY_ATTACHMENT_DIRECTORY, constraint);
	}

	/**
	 * The columns are added in the order title, type, field. createViewObserver fills each row by
	 * these positions (0, 1, 2), so the order must stay in step with it. The literal table key
	 * equals KEY_VIEW_COLUMN_TABLE, which createOutputXMLSchema and the view observer use to find
	 * it.
	 */
	public static TableParameter createViewColumnTableParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("ViewColumnTableConstraint.Label"));
		constraint.setDescription(Messages
				.getString("ViewColumnTableConstraint.Desc"));
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Format Index");
		constraint.setRowLabelFormat("Format[{0}]");
		constraint.setShortcut("F");
		// Rows come from the view observer, so the table offers no edit buttons.
		constraint.setDisplayEditButtons(false);
		TableParameter parameter = new TableParameter("VIEW_COLUMN_TABLE",
				constraint);

		TableColumn nameColumn = new TableColumn(KEY_VIEW_COLUMN_TITLE,
				new Fillin());
		nameColumn.getConstraint().setLabel(
				Messages.getString("GetViewDataOperationFactory.27"));
		nameColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameColumn);

		Multi constraint2 = new Multi();
		constraint2.setRequired(false);
		// A column type is limited to string, datetime or double, with string as the default.
		constraint2.setItems(new Item[] {
				new Item(NotesField.Type.STRING.toString()),
				new Item(NotesField.Type.DATETIME.toString()),
				new Item(NotesField.Type.DOUBLE.toString()) });
		constraint2.setInitialValue(NotesField.Type.STRING.toString());
		TableColumn typeColumn = new TableColumn(KEY_VIEW_COLUMN_TYPE,
				constraint2);
		typeColumn.getConstraint().setLabel(
				Messages.getString("GetViewDataOperationFactory.28"));
		typeColumn.getConstraint().setRequired(false);
		parameter.addColumn(typeColumn);

		TableColumn fieldColumn = new TableColumn(KEY_VIEW_COLUMN_NAME,
				new Fillin());
		fieldColumn.getConstraint().setLabel(
				Messages.getString("GetViewDataOperationFactory.29"));
		fieldColumn.getConstraint().setRequired(false);
		// The field name comes from view metadata and is shown read-only; it is not part of the
		// output schema.
		fieldColumn.getConstraint().setEditable(false);
		parameter.addColumn(fieldColumn);

		return parameter;

	}

	/**
	 * Builds the key table: each row has an optional name and a required value.
	 */
	public static TableParameter createKeyTableParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("KeyTableConstraint.Label"));
		constraint.setDescription(Messages.getString("KeyTableConstraint.Desc"));
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Key Index");
		constraint.setRowLabelFormat("Key[{0}]");
		constraint.setShortcut("K");
		TableParameter parameter = new TableParameter(KEY_KEY_TABLE, constraint);

		TableColumn nameColumn = new TableColumn(KEY_KEY_NAME, new Fillin());
		nameColumn.getConstraint().setLabel(
				Messages.getString("GetViewDataOperationFactory.34"));
		nameColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameColumn);

		TableColumn valueColumn = new TableColumn(KEY_KEY_VALUE, new Fillin());
		valueColumn.getConstraint().setLabel(
				Messages.getString("GetViewDataOperationFactory.35"));
		valueColumn.getConstraint().setRequired(true);
		parameter.addColumn(valueColumn);

		return parameter;
	}

	/**
	 * Alongside the returned items, loadItems fills nativeTypes and columnFields at matching
	 * indices. The getters return null until a load reaches the server, so they are read only
	 * after loadItems.
	 */
	private class ViewColumnNameLoader implements ItemLoader {
		private String[] nativeTypes;

		private String[] columnFields;

		public String[] getNativeTypes() {
			return nativeTypes;
		}

		public String[] getColumnFields() {
			return columnFields;
		}

		public Item[] loadItems(Configurator configurator) throws Exception {
			OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
			OperationConfiguration conf = oConfigurator.getConfiguration();
			String referenceName = conf.getValue("NOTES").toString();
			// Each early return gives an empty array: no resource name, an unknown resource, or no
			// view. In these cases nativeTypes and columnFields stay null.
			if (referenceName == null || referenceName.length() == 0) {
				return new Item[0];
			}
			OperationContext context = oConfigurator.getContext();
			LotusNotesConnectionResource resource = (LotusNotesConnectionResource) context
					.getResource(referenceName);
			if (resource == null) {
				return new Item[0];
			}

			SimpleParameter viewParam = (SimpleParameter) configurator
					.getParameter(KEY_VIEW);
			String viewName = viewParam.getCurrentValue();
			if (viewName == null || viewName.length() == 0) {
				return new Item[0];
			}
			LotusNotesServer notesServer = resource.getNotesServer();
			// Fails when the resource supplies no server object.
			Assert.notNull(notesServer, "notesServer");
			try {
				// Every column index i fills names, nativeTypes and columnFields at the same i.
				// The title becomes the item, the native type is converted through LotusNotesUtil,
				// and the field name is kept as-is.
				NotesMetaData[] viewColumnMetaData = notesServer
						.getViewColumnMetaData(viewName);
				Item[] names = new Item[viewColumnMetaData.length];
				nativeTypes = new String[viewColumnMetaData.length];
				columnFields = new String[viewColumnMetaData.length];
				for (int i = 0; i < viewColumnMetaData.length; i++) {
					NotesMetaData viewColumn = viewColumnMetaData[i];
					String columnName = viewColumn.getTitle();
					String fieldName = viewColumn.getName();
					int fieldType = viewColumn.getType();

					names[i] = new Item(columnName);
					nativeTypes[i] = LotusNotesUtil.convertType(fieldType)
							.toString();
					columnFields[i] = fieldName;
				}
				return names;
			} finally {
				if (notesServer.isConnected()) {
					notesServer.terminateServer();
				}
			}
		}
	}

	private ParameterObserver createResourceObserver() {
		return new ParameterObserver() {
			public String[] valueChanged(ParameterObject parameter,
					Configurator configurator) throws Exception {
				OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
				OperationConfiguration conf = oConfigurator.getConfiguration();
				// Uses the same resource lookup as the loader, and returns no changed parameters
				// when it fails.
				String referenceName = conf.getValue("NOTES")
						.toString();
				if (referenceName == null || referenceName.length() == 0) {
					return new String[0];
				}
				OperationContext context = oConfigurator.getContext();
				LotusNotesConnectionResource resource = (LotusNotesConnectionResource) context
						.getResource(referenceName);
				if (resource == null) {
					return new String[0];
				}

				LotusNotesServer notesServer = resource.getNotesServer();
				Assert.notNull(notesServer, "notesServer");
				try {
					// Each view name becomes one choice of VIEW. Returning KEY_VIEW reports that
					// parameter as changed.
					String[] viewNames = notesServer.getViewNames();
					int length = viewNames.length;
					Item[] viewnameItems = new Item[length];
					for (int i = 0; i < length; i++) {
						viewnameItems[i] = new Item(viewNames[i]);
					}

					SimpleParameter viewParam = (SimpleParameter) configurator
							.getParameter(KEY_VIEW);
					viewParam.getConstraint().setItems(viewnameItems);
					return new String[] { KEY_VIEW };
				} catch (Exception e) {
					context.log()
							.warn(
									Messages.getString("GetViewDataOperationFactory.18"),
									e);
					return new String[0];
				} finally {
					if (notesServer.isConnected()) {
						// Ends the connection after every attempt, whether it succeeded or failed.
						notesServer.terminateServer();
					}
				}
			}
		};
	}

	private ParameterObserver createViewObserver() {
		return new ParameterObserver() {
			public String[] valueChanged(ParameterObject parameter,
					Configurator configurator) throws Exception {
				OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
				OperationContext context = oConfigurator.getContext();
				try {
					// A new loader is used per call, so the type and field arrays of a previous
					// view are never reused.
					ViewColumnNameLoader loader = new ViewColumnNameLoader();
					Item[] items = loader.loadItems(configurator);
					String[] types = loader.getNativeTypes();
					String[] fields = loader.getColumnFields();
					// One row of three cells per view column, in the table's column order: title,
					// type, field.
					String[][] newValues = new String[items.length][3];
					for (int i = 0; i < newValues.length; i++) {
						newValues[i][0] = items[i].getValue();
						newValues[i][1] = types[i];
						newValues[i][2] = fields[i];
					}
					TableParameter table = (TableParameter) configurator
							.getParameter(KEY_VIEW_COLUMN_TABLE);
					// Replaces all existing rows, so manual edits to the table are overwritten
					// whenever the view changes.
					table.setNewValues(newValues);
					return new String[] { KEY_VIEW_COLUMN_TABLE };
				} catch (Exception e) {
					// Any failure, including a server error from the loader, is logged, and the
					// table is left unchanged.
					context.log()
							.warn(
									Messages.getString("GetViewDataOperationFactory.17"),
									e);
					return new String[0];
				}
			}
		};
	}

}
