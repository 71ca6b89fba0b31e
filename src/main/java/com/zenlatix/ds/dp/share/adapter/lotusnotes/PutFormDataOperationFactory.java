/*
 * Builds everything the platform needs for an operation that writes XML rows into Notes form
 * documents: the configuration parameters, the metadata, the input and output description, and the
 * runtime operation. createOperationConfigurator registers the parameters and then attaches two
 * observers. The first reads the selected "NOTES" connection and lists its form names into the
 * form parameter. The second loads the chosen form's fields and their converted types into the
 * form field table. Both observers run once before they are registered, so the choices reflect the
 * current configuration. The field table rows later drive the input XML schema built by
 * createInputXMLSchema.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesCompatConstants;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesCompatPropertyConstraintUtil;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ItemLoader;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;

/**
 * PUT_FORM_DATA operation factory 1. creates output object. 2. create
 * operation object 3. create operaionConfigurator
 * 
 */

public class PutFormDataOperationFactory extends PutDataOperationFactory {

	/*
	 * constants used for this operation factory
	 */

	public static final String RESOURCE_KEY_FORMAT = "FORMAT";

	public static final String KEY_FORM = "FORM";

	public static final String KEY_UPDATE_TYPE = "UPDATE_TYPE";

	public static final String KEY_VALIDATION = "VALIDATION";
	
	public static final String KEY_NULL_UPDATE_OPTION = "NULL_UPDATE_OPTION";

	public static final String KEY_MATCH_WITH_PROPERTY = "MATCH_WITH_PROPERTY";

	public static final String KEY_SEPARATOR_CHAR = "SEPARATOR_CHAR";

	public static final String KEY_FORM_FIELD_NAME = "FORM_FIELD_NAME";

	public static final String KEY_FORM_FIELD_TYPE = "FORM_FIELD_TYPE";

	public static final String KEY_FORM_FIELD_TABLE = "FORM_FIELD_TABLE";

	private static final String KEY_GROUP_PUT = "GROUP_PUT";
	
	private static final String KEY_GROUP_UPDATE = "GROUP_UPDATE";
	
	public static final String KEY_DB_FILENAME = "DB_FILENAME";

	public static final String KEY_KEY_NAME = "KEY_NAME";

	public static final String KEY_KEY_TABLE = "KEY_TABLE";

	public static final String KEY_NUMBER_OF_KEYS = "NUMBER_OF_KEYS";

	/**
	 * The values 0, 1 and 2 match the positions of WITH_INSERT, WITH_UPDATE and WITH_DELETE in the
	 * item list that createUpdateTypeConstraint offers.
	 */
	public static final int INT_WITH_INSERT = 0;

	public static final int INT_WITH_UPDATE = 1;

	public static final int INT_WITH_DELETE = 2;

	/**
	 * Item values are the localized resource strings, so a stored update type or match flag is
	 * compared against these strings rather than against fixed literals.
	 */
	public static final Item WITH_INSERT = new Item(Res
			.getString(LocalKeys.PROP_VALUE_UPDATE_TYPE_INSERT));

	public static final Item WITH_UPDATE = new Item(Res
			.getString(LocalKeys.PROP_VALUE_UPDATE_TYPE_UPDATE));

	public static final Item WITH_DELETE = new Item(Res
			.getString(LocalKeys.PROP_VALUE_UPDATE_TYPE_DELETE));

	public static final Item WITH_TRUE = new Item(Res
			.getString(LocalKeys.PROP_VALUE_MATCH_WITH_PROPERTY_TRUE));

	public static final Item WITH_FALSE = new Item(Res
			.getString(LocalKeys.PROP_VALUE_MATCH_WITH_PROPERTY_FALSE));
	
	/**
	 * Also forms the resource keys "label.put_form_data" and "desc.put_form_data" in
	 * getOperationMetaData.
	 */
	public static final String OPERATION_NAME = "put_form_data";

	/**
	 * Passed to the resource constraint so that only resources whose names match this pattern can
	 * be chosen for "NOTES".
	 */
	private final String connectionResourceNameRegex;
	
	public PutFormDataOperationFactory(String connectionResourceNameRegex) {
		this.connectionResourceNameRegex = connectionResourceNameRegex;
	}

	@Override
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		// Parameters are added in the order they are listed; the observers are attached only after
		// every parameter they look up exists.
		OperationConfigurator configurator = new OperationConfigurator(conf,
				context);
		// The groups are registered before the null-update parameter and the key table parameter,
		// which name them.
		configurator.addGroup(new ParameterGroup(KEY_GROUP_UPDATE, Messages
				.getString("PutFormDataOperationFactory.GROUP_UPDATE_LABEL")));
		configurator.addGroup(new ParameterGroup(KEY_GROUP_PUT, Messages
				.getString("PutFormDataOperationFactory.16")));
		// The literal "NOTES" is the same key that the observers and FormFieldNameLoader read back
		// through conf.getValue("NOTES").
		configurator.addResourceParameter("NOTES",
				createResourceServerConstraint(connectionResourceNameRegex));

		configurator.addSimpleParameter(createFormParameter(conf));

		configurator.addTableParameter(createFormFieldTableParameter());

		configurator.addSimpleParameter(createUpdateTypeConstraint());
		configurator.addSimpleParameter(createValidationParameter());
		configurator.addSimpleParameter(createSeparatorCharParameter());
		configurator.addSimpleParameter(createMatchWithPropertyConstraint(conf));
		
		// The null-update checkbox goes into the update group and the key table into the put
		// group; the other parameters are added without a group.
		configurator.addSimpleParameter(KEY_GROUP_UPDATE, createNullUpdateParameter());

		configurator.addTableParameter(KEY_GROUP_PUT, createKeyTableParameter());
		MigrationManager migrationManager = context
				.getProxy(MigrationManager.class);
		// Compatibility constraints are only offered when the migration kit is installed; getInput
		// later reads KEY_COMPATIBILITY to decide whether a schema is attached.
		if (migrationManager.isMigrationKitInstalled()) {
			LotusNotesCompatPropertyConstraintUtil
					.addPutCompatConstraints(configurator);
		}
		// The observer ignores its parameter argument, so calling it with null fills the form
		// choices from the resource already in the configuration. It then runs again on each
		// change of "NOTES".
		ParameterObserver resourceObserver = createResourceObserver();
		resourceObserver.valueChanged(null, configurator);
		configurator.setObserver("NOTES",
				resourceObserver);
		// Running the form observer now fills the field table for a form that was already set. Any
		// failure inside it is logged as a warning and does not abort building the configurator.
		ParameterObserver formObserver = createFormFieldObserver();
		formObserver.valueChanged(null, configurator);
		configurator.setObserver(KEY_FORM, formObserver);
		return configurator;
	}
	
	/**
	 * An optional checkbox placed in the update group.
	 */
	private SimpleParameter createNullUpdateParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("PutFormDataOperationFactory.NULL_UPDATE_OPTION_LABEL"));
		constraint.setRequired(false);
		constraint.setShortcut("u");
		constraint.setDescription(Messages.getString("PutFormDataOperationFactory.NULL_UPDATE_OPTION_DESC"));
		return new SimpleParameter(KEY_NULL_UPDATE_OPTION, constraint);
	}

	
	public String getOperationName() {
		return OPERATION_NAME;
	}

	/**
	 * OperationMetaData getter
	 */
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		// Label and description are looked up under keys derived from the operation name; schema
		// editing is switched off.
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Res.getString("label." + getOperationName()));
		meta.setDescription(Res.getString("desc." + getOperationName()));
		meta.setEditSchemaSupported(false);
		meta.setBaseName("put_form_data");

		return meta;
	}

	/**
	 * OperationIO is getter
	 */
	@Override
	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// There is one XML input and four count outputs; IOConstraint then appends its error
		// constraint to the same io.
		OperationIO io = new OperationIO();
		io.addInput(getInput(conf, context));
		io.addOutput(getOutput(conf, context));
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	/**
	 * getOutput getter
	 */
	static OutputValueConstraint[] getOutput(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// The result does not depend on conf or context. The outputs come in a fixed order: total
		// count, inserts, updates, deletes.
		IntegerOutput count = IOConstraint.createCountOutputConstraint();
		IntegerOutput insertCount = IOConstraint.createInsertCountConstraint();
		IntegerOutput updateCount = IOConstraint.createUpdateCountConstraint();
		IntegerOutput deleteCount = IOConstraint.createDeleteCountConstraint();
		return new OutputValueConstraint[] { count, insertCount, updateCount,
				deleteCount };
	}

	/**
	 * getInput getter
	 */
	private static InputValueConstraint[] getInput(
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		XMLInput input = IOConstraint.createXmlInputConstraint();
		// Reads the compatibility flag, with false as the fallback passed to toBoolean.
		boolean isCompat = conf.getValue(
				LotusNotesCompatConstants.KEY_COMPATIBILITY).toBoolean(false);

		// In compatibility mode the XML input gets no schema, as its documents are not the rows
		// of the form field table.
		if (!isCompat) {
			input.setSchema(createInputXMLSchema(conf, context));
		}
		return new InputValueConstraint[] { input };
	}

	/**
	 * input xml schema creator
	 */
	static String createInputXMLSchema(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// field table part
		Configuration.Table format = conf.getTable(KEY_FORM_FIELD_TABLE);
		// Two slots are reserved for the fixed UniversalID and NoteID string columns. For example,
		// a table of 3 field rows gives 5 columns: UniversalID, NoteID, then the three fields at
		// indexes 2 to 4 in table row order.
		String[] columnTypes = new String[format.getRowCount() + 2];
		String[] columnNames = new String[format.getRowCount() + 2];
		columnTypes[0] = NotesField.Type.STRING.toString();
		columnNames[0] = "UniversalID";
		columnTypes[1] = NotesField.Type.STRING.toString();
		columnNames[1] = "NoteID";
		int count = format.getRowCount();
		for (int i = 0; i < count; i++) {
			// Each type is the stored text of the row's type choice, one of the NotesField.Type
			// strings offered by createFormFieldTableParameter.
			columnTypes[i + 2] = format.getValue(i, KEY_FORM_FIELD_TYPE)
					.toString();
			columnNames[i + 2] = format.getValue(i, KEY_FORM_FIELD_NAME)
					.toString();
		}
		return LotusNotesSchemaGenerator.createXMLSchema(columnTypes,
				columnNames);
	}

	@Override
	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// A new operation is built per call from the given context and configuration.
		return new PutFormDataOperation(context, conf);
	}

	/**
	 * resource constraint creator
	 */

	private ResourceConstraint createResourceServerConstraint(
			String connectionResourceNameRegex) {
		// The connection is required, and its selectable names are filtered by the regex given to
		// the factory.
		ResourceConstraint constraint = new ResourceConstraint();
		constraint.setLabel(Messages.getString("ConnectionConstraint.Label"));
		constraint.setRequired(true);
		constraint.setShortcut("O");
		constraint.setDescription(Messages
				.getString("ConnectionConstraint.Desc"));
		constraint.setResourceNameRegex(connectionResourceNameRegex);

		return constraint;
	}

	/**
	 * separator char Parameter creator
	 */
	private SimpleParameter createSeparatorCharParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(PropertyKey.SEPARATOR_CHAR.getLabel());
		constraint.setRequired(PropertyKey.SEPARATOR_CHAR.isRequired());
		constraint.setShortcut(PropertyKey.SEPARATOR_CHAR.getShortcut());
		constraint.setDescription(PropertyKey.SEPARATOR_CHAR.getDescription());
		// The separator defaults to a comma.
		constraint.setInitialValue(",");

		return new SimpleParameter(KEY_SEPARATOR_CHAR, constraint);
	}

	/**
	 * form Parameter creator
	 */
	private SimpleParameter createFormParameter(OperationConfiguration conf) {
		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(PropertyKey.FORM_NAME.getLabel());
		constraint.setRequired(PropertyKey.FORM_NAME.isRequired());
		constraint.setShortcut(PropertyKey.FORM_NAME.getShortcut());
		constraint.setDescription(PropertyKey.FORM_NAME.getDescription());
		// The initial value is taken over only when the existing configured form name is
		// non-blank.
		String value = conf.getValue(KEY_FORM).toString();
		if (value != null && value.trim().length() != 0) {
			constraint.setInitialValue(value);
		}
		SimpleParameter parameter = new SimpleParameter(KEY_FORM, constraint);
		// The verifier rejects null or blank form names with a localized error. A value that
		// includes a variable returns without any further check.
		parameter.setVerifier(new Verifier(){
		
			public void verify(String value, Configurator configurator)
					throws Exception {
				if (value == null || value.trim().length() == 0){
					throw new InvalidPropertyConfigurationException(Messages
							.getString("PutFormDataOperationFactory.25"));
				}
				if (VariableUtil.isVariableIncluded(value))
					return;
				
			}});
		return parameter;
	}

	/**
	 * Key table parameter creator
	 */
	public static TableParameter createKeyTableParameter() {
		// A single optional name column; each row label is rendered from "Key[{0}]" with the row
		// index.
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
				Messages.getString("PutFormDataOperationFactory.30"));
		nameColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameColumn);
		return parameter;
	}

	/**
	 * Form field table parameter creator
	 */
	public static TableParameter createFormFieldTableParameter() {
		// Edit buttons are hidden; rows are supplied by the form field observer through
		// setNewValues.
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages
				.getString("FormFieldTableConstraint.Label"));
		constraint.setDescription(Messages
				.getString("FormFieldTableConstraint.Desc"));
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Field Index");
		constraint.setRowLabelFormat("Field[{0}]");
		constraint.setShortcut("F");
		constraint.setDisplayEditButtons(false);
		TableParameter parameter = new TableParameter(KEY_FORM_FIELD_TABLE,
				constraint);
		// The column order is name first, then type. The form field observer relies on this order
		// when it builds two-element rows with the name at index 0 and the type at index 1.
		TableColumn nameColumn = new TableColumn(KEY_FORM_FIELD_NAME,
				new Fillin());
		nameColumn.getConstraint().setLabel(
				Messages.getString("PutFormDataOperationFactory.35"));
		nameColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameColumn);

		Multi constraint2 = new Multi();
		constraint2.setRequired(false);
		// Offers three field types, with STRING as the default for a new row.
		constraint2.setItems(new Item[] { new Item(NotesField.Type.STRING.toString()),
				new Item(NotesField.Type.DATETIME.toString()),
				new Item(NotesField.Type.DOUBLE.toString()) });
		constraint2.setInitialValue(NotesField.Type.STRING.toString());

		TableColumn typeColumn = new TableColumn(KEY_FORM_FIELD_TYPE,
				constraint2);
		typeColumn.getConstraint().setLabel(
				Messages.getString("PutFormDataOperationFactory.36"));
		typeColumn.getConstraint().setRequired(false);
		parameter.addColumn(typeColumn);

		return parameter;
	}

	/**
	 * VALIDATIONS parameter creator
	 */
	private SimpleParameter createValidationParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(PropertyKey.VALIDATION.getLabel());
		constraint.setRequired(PropertyKey.VALIDATION.isRequired());
		constraint.setShortcut(PropertyKey.VALIDATION.getShortcut());
		constraint.setDescription(PropertyKey.VALIDATION.getDescription());

		return new SimpleParameter(KEY_VALIDATION, constraint);
	}

	/**
	 * update type Parameter creator
	 */
	private SimpleParameter createUpdateTypeConstraint() {
		// The items are insert, update and delete, in that order.
		Multi constraint = new Multi();
		constraint.setItems(new Item[] { WITH_INSERT, WITH_UPDATE, WITH_DELETE });
		constraint.setStyle(1);
		constraint.setLabel(PropertyKey.UPDATE_TYPE.getLabel());
		constraint.setRequired(PropertyKey.UPDATE_TYPE.isRequired());
		constraint.setShortcut(PropertyKey.UPDATE_TYPE.getShortcut());
		constraint.setDescription(PropertyKey.UPDATE_TYPE.getDescription());

		return new SimpleParameter(KEY_UPDATE_TYPE, constraint);
	}

	/**
	 * match with property parameter creator
	 */
	private SimpleParameter createMatchWithPropertyConstraint(
			OperationConfiguration conf) {
		Multi constraint = new Multi();
		constraint.setItems(new Item[] { WITH_TRUE, WITH_FALSE });
		constraint.setStyle(1);
		constraint.setLabel(PropertyKey.MATCH_WITH_PROPERTY.getLabel());
		constraint.setRequired(PropertyKey.MATCH_WITH_PROPERTY.isRequired());
		constraint.setShortcut(PropertyKey.MATCH_WITH_PROPERTY.getShortcut());
		constraint
				.setDescription(PropertyKey.MATCH_WITH_PROPERTY.getDescription());
		// As with the form name, a non-blank configured value becomes the initial choice.
		String value = conf.getValue(KEY_MATCH_WITH_PROPERTY).toString();
		if (value != null && value.trim().length() != 0) {
			constraint.setInitialValue(value);
		}
		return new SimpleParameter(KEY_MATCH_WITH_PROPERTY, constraint);
	}

	/**
	 * FormField name loader
	 */

	private class FormFieldNameLoader implements ItemLoader {

		private String[] nativeTypes;

		public String[] getNativeTypes() {
			return nativeTypes;
		}

		public Item[] loadItems(Configurator configurator) throws Exception {

			OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
			OperationConfiguration conf = oConfigurator.getConfiguration();
			String referenceName = conf.getValue(
					"NOTES").toString();

			OperationContext context = oConfigurator.getContext();
			LotusNotesConnectionResource resource = (LotusNotesConnectionResource) context
					.getResource(referenceName);
			// Returns no items when the referenced resource cannot be found or when no form is
			// selected, so nativeTypes is left unset.
			if (resource == null)
				return new Item[0];

			String formName = ((SimpleParameter) configurator
					.getParameter(KEY_FORM)).getCurrentValue();

			if (formName == null || formName.length() == 0)
				return new Item[0];

			LotusNotesServer notesServer = resource
					.getNotesServer();
			// Fails fast if the resource has no server.
			Assert.notNull(notesServer, "notesServer");
			// The finally block terminates a still-connected server whether reading the metadata
			// succeeds or throws.
			try {
				NotesMetaData[] formFieldMetaData = notesServer
						.getFormFieldMetaData(formName);
				Item[] names = new Item[formFieldMetaData.length];
				// names[i] and nativeTypes[i] describe the same field; the native type is
				// converted through LotusNotesUtil before being stored as text.
				nativeTypes = new String[formFieldMetaData.length];
				for (int i = 0; i < formFieldMetaData.length; i++) {
					NotesMetaData formField = formFieldMetaData[i];
					String name = formField.getName();
					int type = formField.getType();
					names[i] = new Item(name);
					nativeTypes[i] = LotusNotesUtil.convertType(type)
							.toString();
				}
				return names;
			} finally {
				if (notesServer.isConnected())
					notesServer.terminateServer();
			}

		}

	}

	/**
	 * Resourceobserver creator
	 */
	private ParameterObserver createResourceObserver() {
		// Looks up the selected "NOTES" resource, fetches its form names and installs them as the
		// form parameter's items. It returns KEY_FORM to name the parameter it changed, or an
		// empty array when the resource is missing. The server is terminated in finally as in the
		// loader.
		return new ParameterObserver() {
			public String[] valueChanged(ParameterObject parameter,
					Configurator configurator) throws Exception {
				
				OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
				OperationConfiguration conf = oConfigurator
						.getConfiguration();
				String referenceName = conf
						.getValue("NOTES")
						.toString();

				OperationContext context = oConfigurator.getContext();
				LotusNotesConnectionResource resource = (LotusNotesConnectionResource) context
						.getResource(referenceName);
				if (resource == null)
					return new String[0];
				
				LotusNotesServer notesServer = resource
						.getNotesServer();
				Assert.notNull(notesServer, "notesServer");
				try {
					String[] formnames = notesServer.getFormNames();
					int length = formnames.length;
					Item[] formnameItems = new Item[length];
					for (int i = 0; i < length; i++) {
						formnameItems[i] = new Item(formnames[i]);
					}
					
					SimpleParameter formParam = (SimpleParameter) configurator
							.getParameter(KEY_FORM);
					formParam.getConstraint()
					.setItems(formnameItems);
					return new String[] { KEY_FORM };
				} finally {
					if (notesServer.isConnected())
						notesServer.terminateServer();
				}
				
				
			}
		};
	}

	/**
	 * Key table visibility observer creator
	 */
	@SuppressWarnings("unused")
	private ParameterObserver createMatchWithPropertyObserver() {
		return new ParameterObserver() {
			public String[] valueChanged(ParameterObject parameter,
					Configurator configurator) throws Exception {
				SimpleParameter matchWithPropertyParam = (SimpleParameter) parameter;
				String matchWithProperty = matchWithPropertyParam
						.getCurrentValue();

				TableParameter keyParam = (TableParameter) configurator
						.getParameter(KEY_KEY_TABLE);
				if (WITH_TRUE.getValue().equals(matchWithProperty)) {
					keyParam.getConstraint().setVisible(true);
				} else if (WITH_FALSE.getValue().equals(matchWithProperty)) {
					keyParam.getConstraint().setVisible(false);
				}
				return new String[] { KEY_KEY_TABLE };
			}
		};
	}

	/**
	 * form field table creator
	 */
	
	
	private ParameterObserver createFormFieldObserver(){
		// Uses a fresh FormFieldNameLoader on each call. It turns the loaded names and types into
		// two-column rows and replaces the field table's values with them. Any exception,
		// including one from the server, is logged as a warning and yields an empty array instead
		// of propagating.
		return new ParameterObserver(){
			
			public String[] valueChanged(ParameterObject parameter,
					Configurator configurator) throws Exception {

				OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
				try {
					FormFieldNameLoader loader = new FormFieldNameLoader();
					Item[] items = loader.loadItems(configurator);
					String[] types = loader.getNativeTypes();
					// When the loader returns no items, this is an empty array, and setNewValues
					// receives zero rows; the types array, possibly null then, is never indexed.
					String[][] newValues = new String[items.length][2];

					for (int i = 0; i < newValues.length; i++) {
						newValues[i][0] = items[i].getValue();
						newValues[i][1] = types[i];
					}

					TableParameter table = (TableParameter) configurator
							.getParameter(KEY_FORM_FIELD_TABLE);
					table.setNewValues(newValues);
					return new String[] { KEY_FORM_FIELD_TABLE };
				} catch (Exception e) {
					oConfigurator
							.getContext()
							.log()
							.warn(
									Messages
											.getString("PutFormDataOperationFactory.FormFieldMetaData.error"));
					return new String[0];
				}
			}
			
		};
	}

}
