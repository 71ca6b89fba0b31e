/*
 * Builds the configuration screen, the I/O description and the runtime operation for querying a
 * Notes database with a formula. createOperationConfigurator registers the connection resource,
 * form, form-field table, formula, maximum document count, separator and attachment directory
 * parameters. It then wires two observers: a change of the NOTES resource reloads the form-name
 * choices, and a change of the form refills the field table from the server's form metadata. Both
 * observers run once before they are attached, so the choices match the stored configuration when
 * the screen opens. The field table later drives the output XML schema, which puts UniversalID and
 * NoteID string columns before the configured fields unless compatibility mode is on.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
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

/**
 * Facory Class of NOTES Operation.
 */
public class NotesFormulaOperationFactory extends GetDataOperationFactory {

    /* KEY String */
    /**
     * KEY_RESOURCE_NAME : String
     * <p>
     * NOTES 서버 커넥션 리소르로서 설정된 서버 접속용 리소스 이름을 지정한다.
     */
    public static final String KEY_RESOURCE_NAME = "RESOURCE_NAME";
    /**
     * KEY_FORM : String
     * <p>
     * 질의 대상 form 이름을 지정한다.
     */
    public static final String KEY_FORM = "FORM";
    /**
     * KEY_SELECT_METHOD : String
     * <p>
     * 데이터 질의 방법을 지정해야 한다.
     */
    public static final String KEY_SELECT_METHOD = "SELECT_METHOD";
    /**
     * KEY_NOTES_FORMULA : String
     * <p>
     * NOTES 수식을 지정한다.
     */
    public static final String KEY_NOTES_FORMULA = "NOTES_FORMULA";
    /**
     * KEY_MAX_DOCUMENT : String
     * <p>
     * 질의 결과 최대 레코드 수를 지정한다. 기본값은 0이다.
     */
    public static final String KEY_MAX_DOCUMENT = "MAX_DOCUMENT";
    /**
     * KEY_SEPARATOR_CHAR : String
     * <p>
     * 다중 값을 가진 필드의 각 구성 값 사이 구분 문자열을 지정한다.
     */
    public static final String KEY_SEPARATOR_CHAR = "SEPARATOR_CHAR";

    /**
     * KEY_ATTACHMENT_DIRECTORY : String
     * <p>
     * 첨부 파일들을 위치시킬 작업 디렉토리명을 지정한다.
     */
    public static final String KEY_ATTACHMENT_DIRECTORY = "ATTACHMENT_DIRECTORY";

    /**
     * KEY_GROUP_VIEW : String
     * <p>
     * 질의 대상 view 이름을 지정한다.
     */
    private static final String KEY_GROUP_VIEW = "GROUP_VIEW";

    /**
     * KEY_FORM_FIELD_NAME : String
     * <p>
     * 현재 선택된 form의 필드명을 지정한다.
     */
    public static final String KEY_FORM_FIELD_NAME = "FORM_FIELD_NAME";
    /**
     * KEY_FORM_FIELD_TYPE : String
     * <p>
     * 현재 선택된 form에서 해당 필드 타입을 지정한다.
     */
    public static final String KEY_FORM_FIELD_TYPE = "FORM_FIELD_TYPE";
    /**
     * KEY_FORM_FIELD_TABLE : String
     * <p>
     * 현재 선택된 form의 필드 정보를 지정한다.
     */
    public static final String KEY_FORM_FIELD_TABLE = "FORM_FIELD_TABLE";

    /**
     * Selection-method choices whose values are localized strings, loaded from Res when the class
     * initializes.
     */
    public static final Item WITH_VIEW = new Item(
	    Res.getString(LocalKeys.PROP_VALUE_SELECT_WITH_VIEW));
    public static final Item WITH_NOTES_FORMULA = new Item(
	    Res.getString(LocalKeys.PROP_VALUE_SELECT_WITH_NOTES_FORMULA));
    public static final Item WITH_FULL_TEXT_SEARCH = new Item(
	    Res.getString(LocalKeys.PROP_VALUE_SELECT_WITH_FULL_TEXT_SEARCH));

    public static final int INT_WITH_NOTES_FORMULA = 1;

    /**
     * Regex handed to the resource constraint; it limits which connection resources can be chosen
     * for the NOTES parameter.
     */
    private final String connectionResourceNameRegex;

    public NotesFormulaOperationFactory(String connectionResourceNameRegex) {
	this.connectionResourceNameRegex = connectionResourceNameRegex;
    }

    public static final String OPERATION_NAME = "notes_formula";

    @Override
    public OperationConfigurator createOperationConfigurator(
	    OperationConfiguration conf, OperationContext context)
	    throws Exception {
	OperationConfigurator configurator = new OperationConfigurator(conf,
		context);

	// The resource parameter is keyed "NOTES", and both observers and FormFieldNameLoader read the
	// selected resource name back under that same key, so renaming it here breaks form and field
	// loading.
	configurator.addResourceParameter("NOTES",
		createResourceServerConstraint(connectionResourceNameRegex));
	configurator.addSimpleParameter(createFormParameter(conf));
	configurator.addTableParameter(createFormFieldTableParameter());
	configurator.addSimpleParameter(createNoteFormulaParameter());
	configurator.addSimpleParameter(createMaxDocumentParameter());
	configurator.addSimpleParameter(createSeparatorCharParameter());
	configurator.addSimpleParameter(createAttachmentDirectoryParameter());
	// Table-data parameters come from the XML framework; createOperation later asks the same
	// framework whether large-data mode was selected.
	XmlFrameworkConstraints.addTableDataParameter(configurator);
	MigrationManager migrationManager = context
		.getProxy(MigrationManager.class);
	// Compatibility parameters are added only when the migration kit is installed; getOutput reads
	// KEY_COMPATIBILITY with a default of false, so without these parameters a schema is
	// generated.
	if (migrationManager.isMigrationKitInstalled()) {
	    LotusNotesCompatPropertyConstraintUtil
		    .addGetNotesFormulaCompatConstraints(configurator);
	}

	// 연결 서버 변경시 form loading
	ParameterObserver resourceObserver = createResourceObserver();
	// Calling the observer once with a null parameter fills the form choices for the currently
	// stored resource before the user changes anything; the observer does not use its parameter
	// argument.
	resourceObserver.valueChanged(null, configurator);
	configurator.setObserver("NOTES", resourceObserver);

	// form 변경시 form field loading
	ParameterObserver formObserver = createFormFieldObserver();
	// This runs after the form choices are loaded and reads the form parameter's current value;
	// with no resource or a blank form the loader returns no items, so the field table is set to
	// zero rows.
	formObserver.valueChanged(null, configurator);
	configurator.setObserver(KEY_FORM, formObserver);

	return configurator;
    }

    @Override
    public String getOperationName() {
	return OPERATION_NAME;
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context)
	    throws Exception {
	OperationMetaData meta = new OperationMetaData(this, context);
	// Label and description keys are built from the operation name, giving "label.notes_formula"
	// and "desc.notes_formula".
	meta.setLabel(Res.getString("label." + getOperationName()));
	meta.setDescription(Res.getString("desc." + getOperationName()));
	meta.setBaseName(OPERATION_NAME);
	return meta;
    }

    @Override
    public OperationIO createOperationIO(OperationConfiguration conf,
	    OperationContext context) throws Exception {
	OperationIO io = new OperationIO();
	io.addOutput(getOutput(conf, context));
	IOConstraint.addErrorConstraint(io);
	return io;
    }

    /**
     * Returns two outputs in a fixed order, the XML result first and the integer count second; in
     * compatibility mode the XML output is left without a schema.
     */
    static OutputValueConstraint[] getOutput(OperationConfiguration conf,
	    OperationContext context) throws Exception {
	XMLOutput output = IOConstraint.createXmlOutputConstraint();
	boolean isCompat = conf.getValue(
		LotusNotesCompatConstants.KEY_COMPATIBILITY).toBoolean(false);
	if (!isCompat) {
	    output.setSchema(createOutputXMLSchema(conf, context));
	}
	IntegerOutput count = IOConstraint.createCountOutputConstraint();
	return new OutputValueConstraint[] { output, count };
    }

    /**
     * Schema columns are the two fixed ID columns followed by one column per field-table row, in
     * row order. For rows (Subject, STRING) and (Price, DOUBLE) the names become UniversalID,
     * NoteID, Subject, Price and the types STRING, STRING, STRING, DOUBLE; an empty table yields
     * only the two ID columns.
     */
    static String createOutputXMLSchema(OperationConfiguration conf,
	    OperationContext context) throws Exception {
	Configuration.Table format = conf.getTable(KEY_FORM_FIELD_TABLE);
	String[] columnTypes = new String[format.getRowCount() + 2];
	String[] columnNames = new String[format.getRowCount() + 2];
	columnTypes[0] = NotesField.Type.STRING.toString();
	columnNames[0] = "UniversalID";
	columnTypes[1] = NotesField.Type.STRING.toString();
	columnNames[1] = "NoteID";
	int count = format.getRowCount();
	for (int i = 0; i < count; i++) {
	    // Offset by 2 because slots 0 and 1 already hold the ID columns.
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
	// The large-data flag is decided once here from the table-data parameters and passed into the
	// operation.
	boolean largeData = XmlFrameworkConstraints
		.isLargeDataSelected(conf, context);
	return new NotesFormulaOperation(context, conf, largeData);
    }

    private ResourceConstraint createResourceServerConstraint(
	    String connectionResourceNameRegex) {
	// Required connection constraint; only resources whose names match the factory's regex are
	// offered.
	ResourceConstraint constraint = new ResourceConstraint();
	constraint.setLabel(Messages.getString("ConnectionConstraint.Label"));
	constraint.setRequired(true);
	constraint.setShortcut("O");
	constraint
		.setDescription(Messages.getString("ConnectionConstraint.Desc"));
	constraint.setResourceNameRegex(connectionResourceNameRegex);
	return constraint;
    }

    /**
     * 현재 선택된 FORM 이름을 지정한다.
     */
    private SimpleParameter createFormParameter(OperationConfiguration conf) {
	// The item list starts empty and is filled by the resource observer through setItems on this
	// constraint.
	FillinMulti constraint = new FillinMulti();
	constraint.setLabel(PropertyKey.FORM_NAME.getLabel());
	constraint.setRequired(PropertyKey.FORM_NAME.isRequired());
	constraint.setShortcut(PropertyKey.FORM_NAME.getShortcut());
	constraint.setDescription(PropertyKey.FORM_NAME.getDescription());

	// A stored non-blank form name becomes the initial value, so reopening the configuration keeps
	// the earlier selection.
	String value = conf.getValue(KEY_FORM).toString();
	if (value != null && value.trim().length() != 0) {
	    constraint.setInitialValue(value);
	}
	SimpleParameter parameter = new SimpleParameter(KEY_FORM, constraint);
	parameter.setVerifier(new Verifier() {
	    @Override
	    public void verify(String value, Configurator configurator)
		    throws Exception {
		// A null or blank form name is rejected with a localized error; any other value is
		// accepted, and a value containing a variable returns early.
		if (value == null || (value.trim().length() == 0)) {
		    throw new InvalidPropertyConfigurationException(
			    Messages.getString("NotesFormulaOperationFactory.19")); //$NON-NLS-1$
		} else {
		    if (VariableUtil.isVariableIncluded(value) == true) {
			return;
		    }
		}
	    }

	});
	return parameter;
    }

    /**
     * 현재 선택된 FORM 이름과 그 필드 정보를 지정한다.
     */
    public static TableParameter createFormFieldTableParameter() {
	// Public and static, so the table can be built without a factory instance. Edit buttons are
	// turned off; rows are replaced as a whole by the form observer through setNewValues.
	TableConstraint constraint = new TableConstraint();
	constraint.setLabel(Messages.getString("FormFieldTableConstraint.Label"));
	constraint.setDescription(Messages.getString("FormFieldTableConstraint.Desc"));
	constraint.setRowLabelEnabled(true);
	constraint.setRowLabelColumnName("Field Index");
	constraint.setRowLabelFormat("Field[{0}]");
	constraint.setShortcut("F");
	constraint.setDisplayEditButtons(false);

	TableParameter parameter = new TableParameter(KEY_FORM_FIELD_TABLE, constraint);

	// create column
	TableColumn column = new TableColumn(KEY_FORM_FIELD_NAME, new Fillin());
	column.getConstraint().setLabel(
		Messages.getString("NotesFormulaOperationFactory.24"));
	column.getConstraint().setRequired(false);

	parameter.addColumn(column);

	Multi typeConstraint = new Multi();
	typeConstraint.setRequired(false);
	// Only STRING, DATETIME and DOUBLE can be picked, defaulting to STRING; the chosen text
	// becomes the schema column type.
	typeConstraint.setItems(new Item[] { new Item(NotesField.Type.STRING.toString()),
		new Item(NotesField.Type.DATETIME.toString()),
		new Item(NotesField.Type.DOUBLE.toString()) });
	typeConstraint.setInitialValue(NotesField.Type.STRING.toString());
	column = new TableColumn(KEY_FORM_FIELD_TYPE, typeConstraint);
	column.getConstraint().setLabel(
		Messages.getString("NotesFormulaOperationFactory.25"));
	column.getConstraint().setRequired(false);
	parameter.addColumn(column);

	return parameter;
    }

    /**
     * Reads the field names of the selected form from the server and keeps their converted types
     * in nativeTypes, parallel by index to the returned items. When loadItems returns an empty
     * array early, nativeTypes stays null; the form observer then never indexes it, because its
     * loop runs over zero items.
     */
    private class FormFieldNameLoader implements ItemLoader {
	private String[] nativeTypes;

	public String[] getNativeTypes() {
	    return nativeTypes;
	}

	@Override
	public Item[] loadItems(Configurator configurator) throws Exception {
	    OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
	    OperationConfiguration conf = oConfigurator.getConfiguration();
	    String referenceName = conf.getValue("NOTES").toString();
	    OperationContext context = oConfigurator.getContext();
	    LotusNotesConnectionResource resource = (LotusNotesConnectionResource) context
		    .getResource(referenceName);
	    // A missing resource or a blank form yields an empty array without contacting the server.
	    if (resource == null) {
		return new Item[0];
	    }
	    SimpleParameter formParam = (SimpleParameter) configurator
		    .getParameter(KEY_FORM);
	    String formName = formParam.getCurrentValue();
	    if (formName == null || formName.length() == 0) {
		return new Item[0];
	    }
	    LotusNotesServer notesServer = resource.getNotesServer();
	    Assert.notNull(notesServer, "notesServer");
	    // The finally block ends the server connection after metadata is read, whether reading
	    // succeeds or fails; exceptions still propagate to the caller.
	    try {
		NotesMetaData[] formFieldMetaData = notesServer
			.getFormFieldMetaData(formName);
		Item[] names = new Item[formFieldMetaData.length];
		nativeTypes = new String[formFieldMetaData.length];
		for (int i = 0; i < formFieldMetaData.length; i++) {
		    NotesMetaData formField = formFieldMetaData[i];
		    String name = formField.getName();
		    int type = formField.getType();
		    names[i] = new Item(name);
		    // The raw integer type is converted to a type name string and stored at the same index
		    // as its name item.
		    nativeTypes[i] = LotusNotesUtil.convertType(type)
			    .toString();
		}
		return names;
	    } finally {
		if (notesServer.isConnected()) {
		    notesServer.terminateServer();
		}
	    }
	}

    }

    private SimpleParameter createNoteFormulaParameter() {
	Fillin constraint = new Fillin();
	constraint.setLabel(PropertyKey.NOTES_FORMULA.getLabel());
	constraint.setRequired(PropertyKey.NOTES_FORMULA.isRequired());
	constraint.setShortcut(PropertyKey.NOTES_FORMULA.getShortcut());
	constraint.setDescription(PropertyKey.NOTES_FORMULA.getDescription());

	return new SimpleParameter(KEY_NOTES_FORMULA, constraint);
    }

    private SimpleParameter createMaxDocumentParameter() {
	// Natural-number field with 0 allowed as the minimum and "0" as the initial value.
	NaturalNumberFillin constraint = new NaturalNumberFillin();
	constraint.setLabel(PropertyKey.MAX_DOCUMENTS.getLabel());
	constraint.setRequired(PropertyKey.MAX_DOCUMENTS.isRequired());
	constraint.setShortcut(PropertyKey.MAX_DOCUMENTS.getShortcut());
	constraint.setDescription(PropertyKey.MAX_DOCUMENTS.getDescription());

	constraint.setMinValue(0);
	constraint.setAllowMin(true);
	constraint.setInitialValue("0");

	return new SimpleParameter(KEY_MAX_DOCUMENT, constraint);
    }

    private SimpleParameter createSeparatorCharParameter() {
	Fillin constraint = new Fillin();
	constraint.setLabel(PropertyKey.SEPARATOR_CHAR.getLabel());
	constraint.setRequired(PropertyKey.SEPARATOR_CHAR.isRequired());
	constraint.setShortcut(PropertyKey.SEPARATOR_CHAR.getShortcut());
	constraint.setDescription(PropertyKey.SEPARATOR_CHAR.getDescription());

	// A comma is the default text placed between the values of a multi-value field.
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

	constraint.setInitialValue("/tmp");

	return new SimpleParameter(KEY_ATTACHMENT_DIRECTORY, constraint);
    }

    /**
     * On a change of the NOTES parameter, this observer loads form names from the server into the
     * form parameter's choices. On a missing resource, or after logging a warning for any server
     * error, it reports no change and leaves the existing choices as they were.
     */
    private ParameterObserver createResourceObserver() {
	return new ParameterObserver() {

	    @SuppressWarnings("synthetic-access")
	    @Override
	    public String[] valueChanged(ParameterObject parameter,
		    Configurator configurator) throws Exception {
		OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
		OperationConfiguration conf = oConfigurator.getConfiguration();
		String referenceName = conf.getValue("NOTES")
			.toString();
		OperationContext context = oConfigurator.getContext();
		LotusNotesConnectionResource resource = (LotusNotesConnectionResource) context
			.getResource(referenceName);
		if (resource == null) {
		    return new String[0];
		}
		LotusNotesServer notesServer = resource.getNotesServer();
		Assert.notNull(notesServer, "notesServer");
		try {
		    String[] formNames = notesServer.getFormNames();
		    Item[] viewnameItems = new Item[formNames.length];
		    for (int i = 0; i < formNames.length; i++) {
			viewnameItems[i] = new Item(formNames[i]);
		    }
		    SimpleParameter viewParam = (SimpleParameter) configurator
			    .getParameter(KEY_FORM);
		    viewParam.getConstraint().setItems(viewnameItems);
		    // The returned array names KEY_FORM, the parameter whose choices were just replaced;
		    // the no-resource and failure paths return an empty array.
		    return new String[] { KEY_FORM };
		} catch (Exception e) {
		    oConfigurator
			    .getContext()
			    .log()
			    .warn(Messages
				    .getString("NotesFormulaOperationFactory.26"),
				    e); //$NON-NLS-1$
		    return new String[0];
		} finally {
		    // The connection is ended only if it is still open, on success and on failure alike.
		    if (notesServer.isConnected()) {
			notesServer.terminateServer();
		    }
		}
	    }
	};
    }

    /**
     * Grid(Table) 수정 옵저버 생성
     */
    private ParameterObserver createFormFieldObserver() {
	// On a change of KEY_FORM, this observer builds rows from a fresh FormFieldNameLoader and
	// replaces the whole field table, so any types edited by hand are overwritten each time the
	// form changes. On any error it logs a warning, reports no change and leaves the table as it
	// was.
	return new ParameterObserver() {
	    @SuppressWarnings("synthetic-access")
	    @Override
	    public String[] valueChanged(ParameterObject parameter,
		    Configurator configurator) throws Exception {
		OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
		try {
		    FormFieldNameLoader loader = new FormFieldNameLoader();
		    Item[] items = loader.loadItems(configurator);
		    String[] types = loader.getNativeTypes();
		    // Each row is {name, type}, matching the table's column order of KEY_FORM_FIELD_NAME
		    // then KEY_FORM_FIELD_TYPE. For example, two fields give a 2x2 array.
		    String[][] newValues = new String[items.length][2];

		    for (int i = 0; i < newValues.length; i++) {
			newValues[i][0] = items[i].getValue();
			newValues[i][1] = types[i];
		    }

		    // setNewValues()를 이용하여 설정
		    TableParameter table = (TableParameter) configurator
			    .getParameter(KEY_FORM_FIELD_TABLE);
		    table.setNewValues(newValues);
		    // Reports the field table as the changed parameter so the configurator can pick up the
		    // new rows.
		    return new String[] { KEY_FORM_FIELD_TABLE };
		} catch (Exception e) {
		    oConfigurator.getContext().log()
			    .warn(Messages.getString(
				    "NotesFormulaOperationFactory.FormFieldMetaData.error")); //$NON-NLS-1$
		    return new String[0];
		}
	    }
	};
    }
}
