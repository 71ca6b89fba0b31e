/*
 * Defines how a full-text search operation is configured, described and created: it registers the
 * connection resource, form, form-field table, keyword, document limit, separator, attachment
 * directory and table-data parameters on an OperationConfigurator. Two observers keep the
 * parameters in step: a change of the "NOTES" resource reloads the form names from the server into
 * the form parameter, and a change of the form reloads that form's field names and types into the
 * field table. Both observers also run once while the configurator is built, so the lists are
 * filled from the stored configuration. The field table later drives the output XML schema, whose
 * columns are UniversalID, NoteID and then one column per table row, unless compatibility mode is
 * switched on.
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

public class SearchFullTextOperationFactory extends GetDataOperationFactory {
    /**
     * Configuration keys shared with the operation and the observers; renaming one breaks lookups
     * of values that are already saved.
     */
    public static final String KEY_RESOURCE_NAME = "RESOURCE_NAME";
    public static final String KEY_FORM = "FORM";
    public static final String KEY_SELECT_METHOD = "SELECT_METHOD";
    public static final String KEY_KEYWORD = "KEYWORD";
    public static final String KEY_MAX_DOCUMENT = "MAX_DOCUMENT";
    public static final String KEY_SEPARATOR_CHAR = "SEPARATOR_CHAR";
    public static final String KEY_ATTACHMENT_DIRECTORY = "ATTACHMENT_DIRECTORY";
    private static final String KEY_GROUP_VIEW = "GROUP_VIEW";
    public static final String KEY_FORM_FIELD_NAME = "FORM_FIELD_NAME";
    public static final String KEY_FORM_FIELD_TYPE = "FORM_FIELD_TYPE";
    public static final String KEY_FORM_FIELD_TABLE = "FORM_FIELD_TABLE";
    /**
     * Display items for the selection methods, with labels looked up through Res when the class is
     * initialised.
     */
    public final static Item WITH_VIEW = new Item(Res
            .getString(LocalKeys.PROP_VALUE_SELECT_WITH_VIEW));
    public final static Item WITH_NOTES_FORMULA = new Item(Res
            .getString(LocalKeys.PROP_VALUE_SELECT_WITH_NOTES_FORMULA));
    public final static Item WITH_FULL_TEXT_SEARCH = new Item(Res
            .getString(LocalKeys.PROP_VALUE_SELECT_WITH_FULL_TEXT_SEARCH));
    public final static int INT_WITH_FULL_TEXT_SEARCH = 2;

    public static final String OPERATION_NAME = "search_full_text";

    /**
     * Passed to the resource constraint so that only connection resources whose names match this
     * pattern are offered.
     */
    private final String  connectionResourceNameRegex;

    public SearchFullTextOperationFactory(String connectionResourceNameRegex) {
        this.connectionResourceNameRegex = connectionResourceNameRegex;

    }

    /**
     * Each parameter must be registered before the observers run, because they fetch KEY_FORM and
     * KEY_FORM_FIELD_TABLE through getParameter and cast the result; a missing parameter would
     * fail inside the observer.
     */
    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context)
            throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf,
                context);

        // The literal "NOTES" is also read by the resource observer and by FormFieldNameLoader, so
        // all three must use the same key.
        configurator.addResourceParameter("NOTES",
                createResourceServerConstraint(connectionResourceNameRegex));
        configurator.addSimpleParameter(createFormParameter(conf));
        configurator.addTableParameter(createFormFieldTableParameter());
        configurator.addSimpleParameter(createKeywordParameter());
        configurator.addSimpleParameter(createMaxDocumentParameter());
        configurator.addSimpleParameter(createSeparatorCharParameter());
        configurator.addSimpleParameter(createAttachmentDirectoryParameter());
        XmlFrameworkConstraints.addTableDataParameter(configurator);

        // Compatibility constraints are added only when the migration kit is installed; otherwise
        // KEY_COMPATIBILITY is absent and getOutput treats it as false.
        MigrationManager mgr = context
                .getProxy(MigrationManager.class);
        if (mgr.isMigrationKitInstalled()) {
            LotusNotesCompatPropertyConstraintUtil
                    .addGetCompatConstraints(configurator);
        }

        // Calling valueChanged with a null parameter before attaching the observer fills the form
        // list from the resource already stored in the configuration; the list of changed keys it
        // returns is ignored here.
        ParameterObserver resourceObserver = createResourceObserver();
        resourceObserver.valueChanged(null, configurator);
        configurator.setObserver("NOTES", resourceObserver);

        // Runs after the resource observer so the field table is built from the form value
        // currently held by the configurator.
        ParameterObserver formObserver = createFormFieldObserver();
        formObserver.valueChanged(null, configurator);
        configurator.setObserver(KEY_FORM, formObserver);

        return configurator;
    }

    public String getOperationName() {
        return OPERATION_NAME;
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context)
            throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        // Resource keys are built from the operation name, for example "label.search_full_text"
        // and "desc.search_full_text".
        meta.setLabel(Res.getString("label." + getOperationName()));
        meta.setDescription(Res.getString("desc." + getOperationName()));
        meta.setBaseName(OPERATION_NAME);
        return meta;
    }

    /**
     * Declares the XML result and the document count as outputs, then adds the shared error
     * constraint.
     */
    @Override
    public OperationIO createOperationIO(OperationConfiguration conf,
            OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        io.addOutput(getOutput(conf, context));
        IOConstraint.addErrorConstraint(io);

        return io;
    }

    @Override
    public Operation createOperation(OperationConfiguration conf,
            OperationContext context) throws Exception {
        // The large-data choice is read from the configuration and handed to the operation, which
        // decides how results are buffered.
        boolean largeData = XmlFrameworkConstraints
                .isLargeDataSelected(conf, context);
        return new SearchFullTextOperation(context, conf, largeData);
    }

    /**
     * Builds a required resource selector with shortcut "O" whose candidates are limited by the
     * given name pattern.
     */
    private ResourceConstraint createResourceServerConstraint(
        String connectionResourceNameRegex) {
    	ResourceConstraint constraint = new ResourceConstraint();
        constraint.setLabel(
                Messages.getString("ConnectionConstraint.Label"));
        constraint.setRequired(true);
        constraint.setShortcut("O");
        constraint.setDescription(
                Messages.getString("ConnectionConstraint.Desc"));
        constraint.setResourceNameRegex(connectionResourceNameRegex);

        return constraint;
    }

    /**
     * The form is a FillinMulti whose choice items are filled in later by the resource observer;
     * an initial value is set only when the stored value is non-blank.
     */
    private final SimpleParameter createFormParameter(OperationConfiguration conf) {
        FillinMulti constraint = new FillinMulti();
        constraint.setLabel(PropertyKey.FORM_NAME.getLabel());
        constraint.setRequired(PropertyKey.FORM_NAME.isRequired());
        constraint.setShortcut(PropertyKey.FORM_NAME.getShortcut());
        constraint.setDescription(PropertyKey.FORM_NAME.getDescription());
        String value = conf.getValue(KEY_FORM).toString();
        if (value != null && value.trim().length() != 0) {
            constraint.setInitialValue(value);
        }

        SimpleParameter parameter = new SimpleParameter(KEY_FORM, constraint);

        parameter.setVerifier(new Verifier() {

            @Override
            public void verify(String value, Configurator configurator)
                    throws Exception {
                // Blank or whitespace-only names raise InvalidPropertyConfigurationException; a
                // name that contains a variable returns straight away.
                if (value == null || value.trim().length() == 0) {
                    throw new InvalidPropertyConfigurationException(Messages
                            .getString("SearchFullTextOperationFactory.19"));
                }
                if (VariableUtil.isVariableIncluded(value)) {
                    return;
                }
            }
        });

        return new SimpleParameter(KEY_FORM, constraint);
    }

    /**
     * Builds the two-column field table (name as free text, type chosen from STRING, DATETIME or
     * DOUBLE with STRING as the default) with rows labelled Field[0], Field[1] and so on; edit
     * buttons are hidden because the form observer replaces whole rows.
     */
    public static TableParameter createFormFieldTableParameter() {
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
        TableColumn nameColumn = new TableColumn(KEY_FORM_FIELD_NAME,
                new Fillin());
        nameColumn.getConstraint().setLabel(
                Messages.getString("SearchFullTextOperationFactory.24"));
        nameColumn.getConstraint().setRequired(false);
        parameter.addColumn(nameColumn);

        Multi constraint2 = new Multi();
        constraint2.setRequired(false);
        constraint2.setItems(new Item[] {
                new Item(NotesField.Type.STRING.toString()),
                new Item(NotesField.Type.DATETIME.toString()),
                new Item(NotesField.Type.DOUBLE.toString()) });
        constraint2.setInitialValue(NotesField.Type.STRING.toString());
        TableColumn typeColumn = new TableColumn(KEY_FORM_FIELD_TYPE,
                constraint2);
        typeColumn.getConstraint().setLabel(
                Messages.getString("SearchFullTextOperationFactory.25"));
        typeColumn.getConstraint().setRequired(false);
        parameter.addColumn(typeColumn);

        return parameter;
    }

    /**
     * Loads the field names of the currently selected form and, as a side effect, fills
     * nativeTypes with a matching type string for each name.
     */
    private class FormFieldNameLoader implements ItemLoader {
        private String[] nativeTypes;

        /**
         * Returns null until loadItems has reached the server; an early empty return leaves the
         * previous value unchanged.
         */
        public String[] getNativeTypes() {
            return nativeTypes;
        }

        public Item[] loadItems(Configurator configurator) throws Exception {
            OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
            OperationConfiguration conf = oConfigurator.getConfiguration();
            String referenceName = conf.getValue("NOTES").toString();

            OperationContext context = oConfigurator.getContext();
            LotusNotesConnectionResource resource = (LotusNotesConnectionResource) context
                    .getResource(referenceName);

            // No connection resource found means no fields can be read, so an empty list is
            // returned without touching the server.
            if (resource == null) {
                return new Item[0];
            } else {
                SimpleParameter formParam = (SimpleParameter) configurator
                        .getParameter(KEY_FORM);
                String formName = formParam.getCurrentValue();

                // Without a form name there is nothing to query, so an empty list is returned.
                if (formName == null || formName.length() == 0) {
                    return new Item[0];
                }

                LotusNotesServer notesServer = resource.getNotesServer();
                Assert.notNull(notesServer, "notesServer");
                // The finally block ends the server session even when reading the metadata throws,
                // as long as the server reports that it is connected.
                try {
                    NotesMetaData[] formFieldMetaData = notesServer
                            .getFormFieldMetaData(formName);
                    // names and nativeTypes are parallel arrays: index i in both describes the
                    // same form field.
                    Item[] names = new Item[formFieldMetaData.length];
                    nativeTypes = new String[formFieldMetaData.length];
                    for (int i = 0; i < formFieldMetaData.length; i++) {
                        NotesMetaData formField = formFieldMetaData[i];
                        String name = formField.getName();
                        int type = formField.getType();
                        names[i] = new Item(name);
                        // The numeric type code is converted through LotusNotesUtil.convertType
                        // and stored as its string form, which matches the values used by the type
                        // column.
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
    }

    private SimpleParameter createKeywordParameter() {
        Fillin constraint = new Fillin();
        constraint.setLabel(PropertyKey.KEYWORD.getLabel());
        constraint.setRequired(PropertyKey.KEYWORD.isRequired());
        constraint.setShortcut(PropertyKey.KEYWORD.getShortcut());
        constraint.setDescription(PropertyKey.KEYWORD.getDescription());

        return new SimpleParameter(KEY_KEYWORD, constraint);
    }

    /**
     * Accepts whole numbers from 0 upward, 0 included, and starts at "0".
     */
    private SimpleParameter createMaxDocumentParameter() {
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
        // The separator defaults to a comma.
        constraint.setInitialValue(",");

        return new SimpleParameter(KEY_SEPARATOR_CHAR, constraint);
    }

    private SimpleParameter createAttachmentDirectoryParameter() {
        FileInputFillin constraint = new FileInputFillin();
        // Selection mode 0 is passed as it stands; the initial directory is "/tmp".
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
     * Fetches the form names from the server each time the resource changes and installs them as
     * the items of the form parameter.
     */
    private ParameterObserver createResourceObserver() {
        return new ParameterObserver() {
            public String[] valueChanged(ParameterObject parameter,
                    Configurator configurator) throws Exception {
                OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
                OperationConfiguration conf = oConfigurator.getConfiguration();
                String referenceName = conf.getValue("NOTES")
                        .toString();

                OperationContext context = oConfigurator.getContext();
                LotusNotesConnectionResource resource = (LotusNotesConnectionResource) context
                        .getResource(referenceName);

                // An unknown resource leaves the form items unchanged and reports that no
                // parameter changed.
                if (resource == null) {
                    return new String[0];
                } else {
                    LotusNotesServer notesServer = resource.getNotesServer();
                    Assert.notNull(notesServer, "notesServer");
                    try {
                        String[] formNames = notesServer.getFormNames();
                        int length = formNames.length;
                        Item[] viewnameItems = new Item[length];
                        for (int i = 0; i < length; i++) {
                            viewnameItems[i] = new Item(formNames[i]);
                        }
                        SimpleParameter viewParam = (SimpleParameter) configurator
                                .getParameter(KEY_FORM);
                        viewParam.getConstraint().setItems(viewnameItems);

                        // Returning KEY_FORM tells the configurator which parameter's items were
                        // replaced.
                        return new String[] { KEY_FORM };
                    } catch (Exception e) {
                        context.log().warn(
                                Messages.getString("SearchFullTextOperationFactory.16"), e);
                        return new String[0];
                    } finally {
                        // The connection is closed on every path, including after the catch block
                        // has returned.
                        if (notesServer.isConnected()) {
                            notesServer.terminateServer();
                        }
                    }
                }
            }
        };
    }

    /**
     * Turns the loader's result into table rows of {name, type}, in the same order as the table's
     * columns. For example, a form with fields Subject and Created gives two rows: Subject with
     * its type string, and Created with its type string.
     */
    private ParameterObserver createFormFieldObserver() {
        return new ParameterObserver() {
            public String[] valueChanged(ParameterObject parameter,
                    Configurator configurator) throws Exception {
                OperationConfigurator oConfigurator = (OperationConfigurator) configurator;

                FormFieldNameLoader loader = new FormFieldNameLoader();
                try {
                    // If the loader returns no items, newValues has length 0 and types is never
                    // read, so a null nativeTypes causes no error on that path.
                    Item[] items = loader.loadItems(configurator);
                    String[] types = loader.getNativeTypes();

                    String[][] newValues = new String[items.length][2];
                    for (int i = 0; i < newValues.length; i++) {
                        newValues[i][0] = items[i].getValue();
                        newValues[i][1] = types[i];
                    }

                    TableParameter table = (TableParameter) configurator
                            .getParameter(KEY_FORM_FIELD_TABLE);

                    // The rows replace the table contents as a whole, which discards any types
                    // edited by hand.
                    table.setNewValues(newValues);

                    return new String[] { KEY_FORM_FIELD_TABLE };
                } catch (Exception e) {
                    oConfigurator
                            .getContext()
                            .log()
                            .warn(Messages
                                    .getString("SearchFullTextOperationFactory.FormFieldMetaData.error"));
                    return new String[0];
                }
            }
        };
    }

    /**
     * Builds the output schema from the field table with two fixed leading columns. For example, 3
     * table rows give arrays of length 5: index 0 is UniversalID, index 1 is NoteID and rows 0 to
     * 2 fill indexes 2 to 4.
     */
    static String createOutputXMLSchema(OperationConfiguration conf,
            OperationContext context) throws Exception {
        Configuration.Table format = conf.getTable(KEY_FORM_FIELD_TABLE);

        String[] columnTypes = new String[format.getRowCount() + 2];
        String[] columnNames = new String[format.getRowCount() + 2];

        // UniversalID and NoteID come before the configured form fields
        columnTypes[0] = NotesField.Type.STRING.toString();
        columnNames[0] = "UniversalID";
        columnTypes[1] = NotesField.Type.STRING.toString();
        columnNames[1] = "NoteID";

        int count = format.getRowCount();
        for (int i = 0; i < count; i++) {
            // Type and name are read from each row's cells through toString, so the column names
            // and types in the schema come directly from the table.
            columnTypes[i + 2] = format.getValue(i, KEY_FORM_FIELD_TYPE)
                    .toString();
            columnNames[i + 2] = format.getValue(i, KEY_FORM_FIELD_NAME)
                    .toString();
        }
        return LotusNotesSchemaGenerator.createXMLSchema(columnTypes,
                columnNames);
    }

    static OutputValueConstraint[] getOutput(OperationConfiguration conf,
            OperationContext context) throws Exception {
        XMLOutput output = IOConstraint.createXmlOutputConstraint();

        // Compatibility defaults to false when the key is missing; in compatibility mode no schema
        // is attached to the XML output.
        boolean isCompat = conf.getValue(
            LotusNotesCompatConstants.KEY_COMPATIBILITY).toBoolean(false);
        if (!isCompat) {
            output.setSchema(createOutputXMLSchema(conf, context));
        }

        IntegerOutput count = IOConstraint.createCountOutputConstraint();

        // The XML output comes first and the count second; callers receive them in this order.
        return new OutputValueConstraint[] { output, count };
    }

}
