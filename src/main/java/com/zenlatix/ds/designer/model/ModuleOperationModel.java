/*
 * Models one data-processing call in a designer script: its operation properties, its input and
 * output schemas, and the inputs and outputs computed from them. The constructor loads the
 * properties and four saved schema strings from the component's attributes, builds the inputs and
 * outputs through a server-supplied configurator, and then registers a listener. That listener
 * pushes later property edits back to the call component and recomputes the inputs, outputs and
 * schema editability. Listeners on the default input's and output's "schema" fields copy user
 * edits into the saved schema fields, which are persisted as attributes. The configurator is
 * cached and cleared on reconnect or recreate events; the label, base name and icon are loaded
 * lazily from the server.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ExpressionUtil;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.dp.system.ConfigurationUtil;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.designer.model.event.DPCRecreatedEvent;
import com.zenlatix.ds.designer.model.event.DataFlowCreatingEvent;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableNameChangedEvent;
import com.zenlatix.ds.designer.model.event.ReconnectedToServerEvent;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.script.model.DataProcessingCallComponent;
import com.zenlatix.ds.studio.pe.ConstraintUtil;
import com.zenlatix.ds.studio.pe.DPCTransactionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.Icon;

public class ModuleOperationModel extends ProcessComponentModel {
    /**
     * Field ids; the constructor's change listener dispatches on these to decide whether to
     * refresh the inputs and outputs or only persist a schema.
     */
    public static final String FIELD_PROPERTIES = "properties";
    public static final String FIELD_SAVED_DEFAULT_INPUT_SCHEMA =
        "savedDefaultInputSchema";
    public static final String FIELD_SAVED_DEFAULT_OUTPUT_SCHEMA =
        "savedDefaultOutputSchema";
    public static final String FIELD_SAVED_ORIGINAL_INPUT_SCHEMA =
        "savedOriginalInputSchema";
    public static final String FIELD_SAVED_ORIGINAL_OUTPUT_SCHEMA =
        "savedOriginalOutputSchema";
    /**
     * Its validator checks candidate properties against the operation's configurator before they
     * are accepted.
     */
    private final PropertiesField properties =
        (PropertiesField)addField(new OperationPropertiesField());
    /**
     * Holds the user-edited schema of the default input, which is mirrored into the
     * KEY_DEFAULT_INPUT_SCHEMA attribute whenever it changes.
     */
    private final StringField savedDefaultInputSchema =
        addField(
            new StringField(FIELD_SAVED_DEFAULT_INPUT_SCHEMA, false));
    private final StringField savedDefaultOutputSchema =
        addField(
            new StringField(FIELD_SAVED_DEFAULT_OUTPUT_SCHEMA, false));
    /**
     * Holds the last schema the server reported for the default input; configureSchema compares it
     * with the fresh one to detect a server-side change.
     */
    private final StringField savedOriginalInputSchema =
        addField(
            new StringField(FIELD_SAVED_ORIGINAL_INPUT_SCHEMA, false));
    private final StringField savedOriginalOutputSchema =
        addField(
            new StringField(FIELD_SAVED_ORIGINAL_OUTPUT_SCHEMA, false));
    /**
     * Attribute keys under which the four schema strings are persisted on the process component,
     * and read back in the constructor.
     */
    private static final String KEY_DEFAULT_INPUT_SCHEMA = "defaultInputSchema";
    private static final String KEY_DEFAULT_OUTPUT_SCHEMA =
        "defaultOutputSchema";
    private static final String KEY_ORIGINAL_INPUT_SCHEMA =
        "originalInputSchema";
    private static final String KEY_ORIGINAL_OUTPUT_SCHEMA =
        "originalOutputSchema";
    /**
     * These are single instances so that setupFieldValueChangeListener can find them by identity
     * and avoid registering them twice when refreshIO runs repeatedly.
     */
    private final FieldValueChangeListener defaultInputFieldValueChangeListener =
        new DefaultInputFieldValueChangeListener();
    private final FieldValueChangeListener defaultOutputFieldValueChangeListener =
        new DefaultOutputFieldValueChangeListener();

    private Icon icon;

    private String label;
    private String baseName;
    private String helpContentID;
    /**
     * Stays false for the whole constructor, so the properties validator accepts the initial
     * setProperties call without contacting the server.
     */
    private boolean constructed = false;
    /**
     * Set only after a successful reloadMetaInfo, so a failed load is retried by the next
     * getLabel, getBaseName or getIcon call.
     */
    private boolean metaInfoLoaded = false;
    private boolean inputDataFieldHidden = false;

    /**
     * Configurator built for the current properties; reused by getConfiguratorForProperties and
     * set to null when the server connection or the call component changes.
     */
    private DataProcessingOperationConfigElementContainer configuratorCache;

    ModuleOperationModel(final ProjectModel parentProject,
        final ScriptModel parentScript,
        final DataProcessingCallComponent serverModel) throws Exception {
        super(serverModel);
        Assert.notNull(parentProject, "ParentProject");
        Assert.notNull(parentScript, "ParentScript");
        // Runs before the change listener is registered below, so it does not trigger a refresh;
        // refreshSchemaEditable at the next step needs these properties to read COMPATIBILITY.
        setProperties(serverModel.getOperationProperties());
        refreshSchemaEditable(parentProject);
        // A missing attribute yields an empty string, which configureSchema treats as having no
        // saved edit.
        setSavedInputSchema(getProcessComponent().getAttributes().getString(
                KEY_DEFAULT_INPUT_SCHEMA, ""));
        setSavedOutputSchema(getProcessComponent().getAttributes().getString(
                KEY_DEFAULT_OUTPUT_SCHEMA, ""));
        setSavedOriginalInputSchema(getProcessComponent().getAttributes().getString(
                KEY_ORIGINAL_INPUT_SCHEMA, ""));
        setSavedOriginalOutputSchema(getProcessComponent().getAttributes().getString(
                KEY_ORIGINAL_OUTPUT_SCHEMA, ""));

        // Passes false so that referred resources are not initialized while the model is being
        // built; later refreshes pass true.
        refreshIO(parentProject, false);

        addFieldValueChangeListener(new FieldValueChangeListener() {
                @Override
                public void fieldValueChanged(FieldValueChangeEvent e) {
                    try {
                        if (FIELD_PROPERTIES.equals(e.getId())) {
                            // The call component is updated even during undo or redo, but the
                            // refresh steps below are skipped then.
                            getDataProcessingCallComponent()
                                .setOperationProperties(getProperties());

                            if (getParentScript().isProcessingUndoRedo()) {
                                return;
                            }

                            // Order matters: the inputs and outputs are rebuilt first, then the
                            // subclass hook runs, then schema editability is recomputed from the
                            // new COMPATIBILITY value.
                            refreshIO(getParentProject());

                            propertiesChanged();
                            refreshSchemaEditable(getParentProject());
                        } else if (FIELD_SAVED_DEFAULT_INPUT_SCHEMA.equals(e
                                    .getId())) {
                            getProcessComponent().getAttributes()
                                                 .setString(KEY_DEFAULT_INPUT_SCHEMA,
                                getDefaultInputSchema());
                        } else if (FIELD_SAVED_DEFAULT_OUTPUT_SCHEMA.equals(e
                                    .getId())) {
                            getProcessComponent().getAttributes()
                                                 .setString(KEY_DEFAULT_OUTPUT_SCHEMA,
                                getDefaultOutputSchema());
                        }
                    } catch (Exception ex) {
                        // A listener cannot throw checked exceptions, so any failure is reported
                        // to the exception handler instead.
                        getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
                    }
                }
            });

        helpContentID = toHelpContentID(serverModel.getModuleName(),
                serverModel.getOperationName());
		ServerService serverService = parentProject.getServerService();
		// Whether PSP input and output are supported is asked once here and not refreshed
		// afterwards.
		setInputPSPSupported(serverService.isInputPSPSupported(getModuleName(),
				getOperationName()));
		setOutputPSPSupported(serverService.isOutputPSPSupported(
				getModuleName(), getOperationName()));
        constructed = true;
    }

    /**
     * Loads the meta info lazily; if loading fails, this returns the previous value, which is null
     * before any successful load.
     */
    public String getLabel() {
        if (!metaInfoLoaded) {
            reloadMetaInfo();
        }

        return label;
    }

    public String getBaseName() {
        if (!metaInfoLoaded) {
            reloadMetaInfo();
        }

        return baseName;
    }

    /**
     * Returns the values of the reference-name properties in the order the Properties table
     * iterates them; duplicate names are kept.
     */
    public String[] getUsedGlobalResourceNames() throws Exception {
        Properties props = getProperties();
        Properties resourceProps = ConfigurationUtil.retrieveReferenceNames(props);
        List<String> resourceNameList = new ArrayList<String>();
        
        for (Object resourceName : resourceProps.values()) {
        		resourceNameList.add((String)resourceName);
        }

        return resourceNameList.toArray(new String[0]);
    }

    /**
     * Events of any other type are ignored.
     */
    public void handleDesignerEvent(DesignerEvent event) throws Exception {
        if (event instanceof IdentifiableNameChangedEvent) {
            handleIdentifiableNameChangeEvent(
                (IdentifiableNameChangedEvent)event);
        } else if (event instanceof ReconnectedToServerEvent) {
            handleReconnectedToServerEvent((ReconnectedToServerEvent)event);
        } else if (event instanceof DataFlowCreatingEvent) {
            handleBeforeCreatingDataFlowEvent((DataFlowCreatingEvent)event);
        } else if (event instanceof DPCRecreatedEvent) {
            handleDPCRecreatedEvent((DPCRecreatedEvent)event);
        }
    }

    private void handleIdentifiableNameChangeEvent(
        IdentifiableNameChangedEvent event) {
        // Only renames inside this component's own script affect its expressions.
        if (event.getParentScript() != getParentScript()) {
            return;
        }

        String oldName = event.getOldName();
        String newName = event.getNewName();

        Properties props = getProperties();
       
        for (Object key : props.keySet()) {
            String keyStr = (String)key;
            String value = props.getProperty(keyStr);
            
            // Rewrites the variable name in keys ending in "value" and in table cells such as
            // "map::row::3::column::target"; other keys are left unchanged.
            if (keyStr.endsWith("value") || keyStr.matches(".+::row::\\d+::column::.+")) {
                props.setProperty(keyStr,
                    ExpressionUtil.replaceVariablesInExpression(value, oldName, newName));
            }
        }

        // Stores the rewritten set back through the properties field.
        setProperties(props);
    }

    private void handleReconnectedToServerEvent(
        ReconnectedToServerEvent event) {
        // Dropping the cache forces the next refreshIO or validation to build a new configurator
        // from the reconnected server.
        configuratorCache = null;
        reloadMetaInfo();
    }

    private void handleBeforeCreatingDataFlowEvent(DataFlowCreatingEvent event)
        throws Exception {
        // Acts only when this component is the source or the target of the flow being created.
        if ((event.getSource() != this) && (event.getTarget() != this)) {
            return;
        }
        ProjectModel parentProject = getParentProject();
        Properties resourceProps = ConfigurationUtil.retrieveReferenceNames(getProperties());
        
       for (Object value : resourceProps.values()) {
           ResourceModel resource = parentProject.getResourceByName((String)value);

           // Uninitialized resources referred to by the properties are initialized before the
           // inputs and outputs are recomputed.
           if ((resource != null) && !resource.isInitialized()) {
               parentProject.initResource(resource);
           }

           // Runs once per referenced resource, so when no resources are referenced the inputs and
           // outputs are left as they are.
           refreshIO(parentProject);
       }
    }

    public boolean hasResourceProperty() {
        Properties resourceProps = ConfigurationUtil.retrieveReferenceNames(getProperties());
        return resourceProps.size() > 0;
    }

    /**
     * Same result as getUsedGlobalResourceNames, gathered through the keys instead of the values
     * and without a checked exception.
     */
    public String[] getUsedResourceNames() {
        List<String> resourceNameList = new ArrayList<String>();
        Properties resourceKeyProps = ConfigurationUtil.retrieveReferenceNames(getProperties());

        for (Object key : resourceKeyProps.keySet()) {
            resourceNameList.add(resourceKeyProps.getProperty((String)key));
        }

        return resourceNameList.toArray(new String[0]);
    }

    public void handleDPCRecreatedEvent(DPCRecreatedEvent event) {
        configuratorCache = null;
    }

    public boolean isNameRequired() {
        return true;
    }

    public boolean canCreateInputFlow(ComponentModel source) {
        return true;
    }

    public boolean canCreateOutputFlow(ComponentModel target) {
        return true;
    }

    public boolean isMultipleInputDataFlowSupported() {
        // More than one XML input means several flows can arrive at distinct input keys.
        return (getXmlInput().length > 1);
    }

    /**
     * For example, name "Op1" with key "in2" gives "Op1:in2" when there are several inputs, and
     * just "Op1" otherwise.
     */
    public String getDisplayNameForKey(String key) {
        if (getXmlInput().length <= 1) {
            return getName();
        }

        return getName() + ":" + key;
    }

    public Icon getIcon() {
        if (!metaInfoLoaded) {
            reloadMetaInfo();
        }

        return icon;
    }

    public void initialize() throws Exception {
        super.initialize();

        // Computes the status of the properties already loaded, since validation was skipped while
        // the constructor ran.
        Status propsStatus = properties.calculateStatus(getProperties());
        
        properties.setStatus(propsStatus);
    }

    public String getHelpContentID() {
        return helpContentID;
    }

    void refreshIO(ProjectModel parentProject) throws java.lang.Exception {
        refreshIO(parentProject, true);
    }

    /**
     * Derives the component's inputs and outputs from the IO constraints of the configurator for
     * the current properties, then makes sure the schema listeners are attached to the new default
     * input and output.
     */
    void refreshIO(ProjectModel parentProject,
        final boolean initializeReferredResource) throws java.lang.Exception {
        ServerService serverService = parentProject.getServerService();
        DataProcessingOperationConfigElementContainer configurator = getConfiguratorForProperties(parentProject,
                getProperties(), initializeReferredResource);

        // The transaction covers building and installing the inputs and outputs; the finally block
        // ends it even if a step throws.
        parentProject.getDPCTransactionManager().startTransaction();

        try {
            IOConstraints ioConstraint = configurator.getIOConstraints();

            InputValueConstraint[] inputConstraints = serverService.getInputValueConstraints(ioConstraint);
            OutputValueConstraint[] outputConstraints = serverService.getOutputValueConstraints(ioConstraint);

            ComponentInput[] inputs = ComponentModelUtil.toComponentInput(inputConstraints);
            ComponentOutput[] outputs = ComponentModelUtil.toComponentOutput(outputConstraints);

            // Schemas are settled on the new arrays before they are installed, so the installed
            // inputs and outputs already carry the chosen schemas.
            configureSchema(inputs, outputs);

            setComponentInput(inputs);
            setComponentOutput(outputs);

            // Looked up again after installation because the listener must sit on the schema field
            // of the new object, not the old one.
            ComponentInput defaultInputAfter = 
                getComponentInputByKey(getDefaultInputKey());

             if (defaultInputAfter != null) {
                setupFieldValueChangeListener(defaultInputAfter.getField(
                        "schema"),
                    defaultInputFieldValueChangeListener);
            }

            ComponentOutput defaultOutputAfter = getComponentOutputByKey(getDefaultOutputKey());

            if (defaultOutputAfter != null) {
                setupFieldValueChangeListener(defaultOutputAfter.getField(
                        "schema"),
                    defaultOutputFieldValueChangeListener);
            }
        } finally {
            parentProject.getDPCTransactionManager().endTransaction();
        }
    }

    /**
     * When the server's schema for the default input or output differs from the saved original,
     * that schema is recorded and kept. Otherwise, if the schema is editable and a saved edit
     * exists, the saved edit replaces it. Example: original "A", server "A", saved edit "B" gives
     * "B"; with server "C", the original becomes "C" and "C" stays.
     */
    private void configureSchema(ComponentInput[] inputs,
        ComponentOutput[] outputs) {
        ComponentInput defaultInput = getComponentInputByKey(inputs,
                getDefaultInputKey());

        if (defaultInput != null) {
            String inputSchema = defaultInput.getSchema();

            if ((inputSchema != null) &&
                    !inputSchema.equals(savedOriginalInputSchema.getValue())) {
                savedOriginalInputSchema.setValue(inputSchema);
                // Persists the new original so the comparison on the next load is against this
                // schema.
                getProcessComponent().getAttributes().setString(KEY_ORIGINAL_INPUT_SCHEMA, inputSchema);
            } else if (canEditSchema() && (getSavedInputSchema() != null) &&
                    (getSavedInputSchema().length() != 0)) {
                defaultInput.setSchema(getSavedInputSchema());
            }
        }

        ComponentOutput defaultOutput = getComponentOutputByKey(outputs,
                getDefaultOutputKey());

        if (defaultOutput != null) {
            String outputSchema = defaultOutput.getSchema();

            if ((outputSchema != null) &&
                    !outputSchema.equals(savedOriginalOutputSchema.getValue())) {
                savedOriginalOutputSchema.setValue(outputSchema);
                getProcessComponent().getAttributes().setString(KEY_ORIGINAL_OUTPUT_SCHEMA, outputSchema);
            } else if (canEditSchema() && (getSavedOutputSchema() != null) &&
                    (getSavedOutputSchema().length() != 0)) {
                defaultOutput.setSchema(getSavedOutputSchema());
            }
        }
    }

    /**
     * Adds the listener only if that exact instance is not already registered on the field, so
     * repeated refreshes do not stack copies.
     */
    private void setupFieldValueChangeListener(Field field,
        FieldValueChangeListener listener) {
        for (FieldValueChangeListener registeredListener : field.getFieldValueChangeListeners()) {
            if (registeredListener == listener) {
                return;
            }
        }

        field.addFieldValueChangeListener(listener);
    }

    /**
     * A COMPATIBILITY parameter that parses as true (Boolean.valueOf ignores case, so "TRUE"
     * counts) makes the schema editable. A missing value, or any other value such as "no", falls
     * back to the server's default for this module and operation.
     */
    private void refreshSchemaEditable(ProjectModel project)
        throws Exception {
        boolean canEditSchemaDefault = project.getServerService()
                                              .isSchemaEditable(getModuleName(),
                getOperationName());
        BooleanField canEditSchemaField = (BooleanField)getField("canEditSchema");
        String compatSetting = ConfigurationUtil.getSimpleParameterValue(getProperties(),
                "COMPATIBILITY");

        if (compatSetting != null) {
            // Boolean.valueOf returns the shared Boolean.TRUE instance, so the identity comparison
            // works here.
            if (Boolean.valueOf(compatSetting) == Boolean.TRUE) {
                canEditSchemaField.setValue(true);
            } else {
                canEditSchemaField.setValue(canEditSchemaDefault);
            }
        } else {
            canEditSchemaField.setValue(canEditSchemaDefault);
        }
    }

    public boolean isInputDataFieldHidden() {
        return inputDataFieldHidden;
    }

    public void setInputDataFieldHidden(boolean b) {
        this.inputDataFieldHidden = b;
    }

    public void setProperties(Properties props) {
        properties.setValue(props);
    }

    public Properties getProperties() {
        return properties.getValue();
    }

    private void setSavedInputSchema(String schema) {
        savedDefaultInputSchema.setValue(schema);
    }

    private String getSavedInputSchema() {
        return savedDefaultInputSchema.getValue();
    }

    private void setSavedOutputSchema(String schema) {
        savedDefaultOutputSchema.setValue(schema);
    }

    private String getSavedOutputSchema() {
        return savedDefaultOutputSchema.getValue();
    }

    private void setSavedOriginalInputSchema(String schema) {
        savedOriginalInputSchema.setValue(schema);
    }

    private void setSavedOriginalOutputSchema(String schema) {
        savedOriginalOutputSchema.setValue(schema);
    }

    public String getModuleName() {
        return getDataProcessingCallComponent().getModuleName();
    }

    public String getOperationName() {
        return getDataProcessingCallComponent().getOperationName();
    }

    DataProcessingCallComponent getDataProcessingCallComponent() {
        return (DataProcessingCallComponent)getProcessComponent();
    }

    /**
     * Icon and label must both load; a base name failure falls back to the label. Any other
     * failure is logged as a warning and leaves metaInfoLoaded false.
     */
    private void reloadMetaInfo() {
        try {
            ProjectModel project = getParentScript().getParentProject();
            ServerService serverService = project.getServerService();
            String moduleName = getDataProcessingCallComponent()
                .getModuleName();
            String operationName = getDataProcessingCallComponent()
                .getOperationName();

            icon = serverService.getOperationIcon(moduleName, operationName);
            label = serverService.getOperationLabel(moduleName,
                    operationName);

            try {
                baseName = serverService.getOperationBaseName(moduleName,
                        operationName);
            } catch (Exception ex) {
                baseName = label;
                ex.printStackTrace();
            }

            metaInfoLoaded = true;
        } catch (Exception e) {
            ErrorLogPrinter.warn(ModelConstants.CONNECTION_UPDATE, e);
        }
    }

    /**
     * Hook run after each user-driven property change and IO refresh; a subclass can override it.
     */
    void propertiesChanged() throws Exception {
        // do nothing
    }

    /**
     * Builds a new configurator when there is none, when the properties are null, or when they
     * differ from the current ones, and caches it. Validating a candidate set therefore replaces
     * the cache with that candidate's configurator.
     */
    private DataProcessingOperationConfigElementContainer getConfiguratorForProperties(
        ProjectModel project, Properties props,
        final boolean initializeReferredResource)
    	throws Exception {
        if ((configuratorCache == null) || (props == null) ||
                !props.equals(getProperties())) {
            ServerService serverService = project.getServerService();
            DataProcessingOperationConfigElementContainer operationConfigurator = serverService.createOperationConfigurator(project,
                    getModuleName(), getOperationName(), props,
                    initializeReferredResource);

            configuratorCache = operationConfigurator;
        }

        return configuratorCache;
    }

    static ModuleOperationModel toModuleOperationModel(
        ProjectModel parentProject, ScriptModel parentScript,
        DataProcessingCallComponent dpc) throws Exception {
        // The "html_adapter" module gets the HTMLBuilderModel type; every other module gets this
        // class.
        if ("html_adapter".equals(dpc.getModuleName())) {
            return new HTMLBuilderModel(parentProject, parentScript, dpc);
        } else {
            return new ModuleOperationModel(parentProject, parentScript, dpc);
        }
    }

    /**
     * For example, module "csv" and operation "read" give "adapter.csv.read".
     */
    public static String toHelpContentID(String moduleName,
        String operationName) {
        return ("adapter" + "." + moduleName + "." + operationName);
    }

    private class DefaultInputFieldValueChangeListener implements FieldValueChangeListener {
        public DefaultInputFieldValueChangeListener() {
        }

        public void fieldValueChanged(FieldValueChangeEvent e) {
            // A change is stored only while the schema is editable; otherwise the saved edit keeps
            // its earlier value.
            if (canEditSchema()) {
                setSavedInputSchema(getDefaultInputSchema());
            }
        }
    }

    private class DefaultOutputFieldValueChangeListener implements FieldValueChangeListener {
        public DefaultOutputFieldValueChangeListener() {
        }

        public void fieldValueChanged(FieldValueChangeEvent e) {
            if (canEditSchema()) {
                setSavedOutputSchema(getDefaultOutputSchema());
            }
        }
    }

    /**
     * Properties field whose validator checks each string parameter against the operation's
     * configuration elements.
     */
    private class OperationPropertiesField extends PropertiesField {
        OperationPropertiesField() {
            super(FIELD_PROPERTIES, false);

            addFieldValueValidator(new FieldValueValidator() {
                    public Status validate(Object newValue) {
                        try {
                            return validateProperties(newValue);
                        } catch (Exception e) {
                            // A failure during validation is reported and turned into an ERROR
                            // status carrying the exception message, which rejects the value.
                            ModuleOperationModel.this.getExceptionHandler().error(ModelConstants.PROPERTY_VALIDATION, e);

                            return new Status(Status.ERROR, e.getMessage());
                        }
                    }
                });
        }

        /**
         * Returns OK before construction finishes or when there is no parent project. Otherwise it
         * walks every group's elements and validates only those with string constraints, keeping
         * the most severe status. It returns at the first ERROR, so a WARNING followed by an ERROR
         * yields that ERROR.
         */
        private Status validateProperties(Object newValue) throws Exception {
            if (!constructed) {
                return Status.STATUS_OK;
            }

            ProjectModel project = ModuleOperationModel.this.getParentProject();

            if (project == null) {
                return Status.STATUS_OK;
            }

            Properties props = (Properties)newValue;
            DPCTransactionManager dpcTransactionManager = project.getDPCTransactionManager();

            dpcTransactionManager.startTransaction();

            try {
                // Passes true, so referred resources may be initialized while the candidate
                // configurator is built inside this transaction.
                DataProcessingOperationConfigElementContainer operationConfigurator = getConfiguratorForProperties(project,
                        props, true);
                Status currentStatus = Status.STATUS_OK;

                for (ParameterGroup group : operationConfigurator.getGroups()) {
                    for (ConfigElement element : operationConfigurator.getElements(group.getKey())) {
                        FieldConstraint constraint = element.getFieldConstraint();

                        if (ConstraintUtil.isStringConstraint(constraint)) {
                            String value = ConfigurationUtil.getSimpleParameterValue(props,
                                    element.getKey());
                            Status status = null;

                            // Property elements are validated with the element itself, and all
                            // other elements with their field constraint only.
                            if (element instanceof PropertyConfigElement) {
                                status = ConstraintUtil.validateValue((PropertyConfigElement)element,
                                        value);
                            } else {
                                status = ConstraintUtil.validateValue(element.getFieldConstraint(),
                                        value);
                            }

                            if (status.getSeverity() > currentStatus.getSeverity()) {
                                currentStatus = status;
                            }

                            if (currentStatus.getSeverity() == Status.ERROR) {
                                return currentStatus;
                            }
                        }
                    }
                }

                return currentStatus;
            } finally {
                dpcTransactionManager.endTransaction();
            }
        }
    }
}
