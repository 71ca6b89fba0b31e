/*
 * Builds the wizard page for a module operation's name, optional input-data source and
 * configuration properties. The constructor checks its arguments, asks the server service whether
 * the input field is hidden, and builds a PropertyConfigurator, using the given properties when
 * editing. init then creates the name editor, the input combo and a tabbed pane of config editors
 * with variable-insertion popups, prefills values and registers a project listener. A
 * DPCRecreatedEvent rebuilds the configurator while keeping the current properties, and
 * disposeContent unregisters that listener. The owning dialog reads the results through the
 * package-private getters.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.VariableInsertActionProvider;
import com.zenlatix.ds.designer.gui.field.ComplexConfigElementEditorFactory;
import com.zenlatix.ds.designer.gui.field.ConfigElementTabbedPane;
import com.zenlatix.ds.designer.gui.field.ConfigElementTabbedPaneListener;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ModelConstants;
import com.zenlatix.ds.designer.model.ModuleOperationModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.PropertyConfigurator;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.event.DPCRecreatedEvent;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.DesignerEventListener;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.NamingService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextEditableComponent;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.service.StudioService;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

class ModuleOperationConfigPage extends BasicWizardPage
    implements ScriptDesignerConstants {

    private final Services services;

    private final int configType;

    private final String moduleName;

    private final String operationName;

    private final boolean supportsInputData;

    /**
     * Together with supportsInputData, decides in initContentPane whether the input-data row is
     * laid out.
     */
    private final boolean inputDataFieldHidden;

    private final ProjectModel project;

    private final ScriptModel script;

    /**
     * Registered at the end of init and removed in disposeContent, so the project does not keep
     * notifying a disposed page.
     */
    private final DesignerEventListener designerEventListener;

    private TextFieldFieldEditor nameField;

    private ComboBoxFieldEditor inputDataBox;

    private ConfigElementTabbedPane tabbedPane;

    /**
     * Null in creation mode; init and getExcludedName branch on this.
     */
    private ModuleOperationModel model;

    /**
     * Replaced by initConfigurator when a DPCRecreatedEvent arrives; getProperties always reads
     * the current instance.
     */
    private PropertyConfigurator propertyConfigurator;


    /**
     * @param model May be null.
     */
    ModuleOperationConfigPage(Services services,
                              ScriptModel script,
                              ModuleOperationModel model,
                              int configType,
                              Icon icon,
                              String label,
                              String moduleName,
                              String operationName,
                              boolean supportsInputData,
                              Properties props)
        throws Exception {

        // The description text depends on configType, that is, on whether the page creates or
        // edits.
        super(OPERATION_PREFIX + label + OPERATION_SUFFIX,
            createDescription(OPERATION_PREFIX + label + OPERATION_SUFFIX,
                configType),
            null);

        Assert.notNull(script, "Script");
        Assert.notNull(services, "Services");
        Assert.notNullNorBlank(moduleName, "ModuleName");
        Assert.notNullNorBlank(operationName, "OperationName");
        // This lookup is used only for the hidden-field check below; initConfigurator later takes
        // the service from the project.
        final ServerService serverService
            = services.find(ServerService.class);

        this.script = script;
        this.project = script.getParentProject();
        this.services = services;
        this.configType = configType;
        this.moduleName = moduleName;
        this.operationName = operationName;
        this.supportsInputData = supportsInputData;
        this.model = model;

        // whether the input data field must be hidden
        inputDataFieldHidden
            = serverService.isInputDataFieldDisabled(moduleName, operationName);

        // Built before init runs, because the tabbed pane created there is constructed from this
        // configurator.
        propertyConfigurator
            = createConfigurator(services, moduleName, operationName, props);

        designerEventListener = new DesignerEventListener() {

            @Override
            public void eventOccured(DesignerEvent event) {
                // Every other event type is ignored.
                if (event instanceof DPCRecreatedEvent) {
                    initConfigurator();
                }
            }
        };

        setIcon(icon);
        // Runs last, because init reads project, configType and propertyConfigurator, all of which
        // are assigned above.
        init(services, script, model);
    }

    /**
     * Selecting all the text lets typing replace the proposed name directly.
     */
    public JComponent getDefaultFocusComponent() {
        nameField.selectAll();
        return nameField;
    }

    protected void initContentPane() {

        DefaultFormBuilder builder;
        // The first layout has rows for the name, a gap, the input data, a gap and the tabbed
        // pane. The second drops the input rows. In both, the last row fills at least 120dlu.
        if (supportsInputData && !inputDataFieldHidden) {
            builder
                = new DefaultFormBuilder
                (new FormLayout
                    (PlatformEncodedSpecs.translateColumn("pref, rcp, " + "" +
                        "" +
                        "" +
                        "pref:grow"),
                        PlatformEncodedSpecs.translateRow("pref, 3dlu, " +
                            "pref, 2dlu, " + "" +
                            "" +
                            "" +
                            "fill:max(120dlu;pref)")));

            // name
            builder.append(MLABEL_NAME, nameField);
            builder.nextRow();

            // input data
            builder.append(MLABEL_INPUT_DATA, inputDataBox);
            builder.nextRow();

        } else {
            builder
                = new DefaultFormBuilder
                (new FormLayout
                    (PlatformEncodedSpecs.translateColumn("pref, rcp, " + "" +
                        "" +
                        "" +
                        "pref:" +
                        "grow"),
                        PlatformEncodedSpecs.translateRow("pref, 2dlu, " +
                            "fill:max(120dlu;pref)")));
            // the input data box is not shown.
            inputDataBox.dispose();

            // name
            builder.append(MLABEL_NAME, nameField);
            builder.nextRow();
        }

        // main
        builder.append(tabbedPane, builder.getColumnCount());

        final JPanel panel = builder.getPanel();
        // A borderless scroll pane keeps the form usable when the dialog is smaller than the
        // panel.
        JScrollPane sp = new JScrollPane(panel);
        sp.setBorder(new EmptyBorder(0, 0, 0, 0));
        addComponent(sp);
    }

    /**
     * Only the third button state depends on the outcome: it is enabled only while the name field
     * reports STATUS_OK.
     */
    protected void statusChanged() {

        if (nameField.getStatus() != Status.STATUS_OK) {
            setButtonsEnabled(false, false, false);

        } else {

            setButtonsEnabled(false, false, true);
        }
    }

    @Override
    public void disposeContent() {

        // The finally block makes sure the superclass dispose runs even if removing the listener
        // throws.
        try {
            project.removeDesignerEventListener(designerEventListener);

        } finally {
            super.disposeContent();
        }
    }

    protected void initButtons() {
        setButtonsEnabled(false, false, true);
    }

    private void init(Services services,
                      ScriptModel script,
                      ModuleOperationModel model) throws Exception {

        // name field
        StringField name = null;
        // Creation validates the name against the script; editing validates it against the
        // existing model.
        if (model == null) {
            // creation
            name = new ComponentModel.NameField(script, true);

        } else {
            // edit.
            name = new ComponentModel.NameField(model);
        }
        // Status changes of the name field trigger statusChanged, which toggles the finish button.
        monitorStatusChangeEvent(name);

        nameField = new TextFieldFieldEditor(name);
        nameField.setEditorPopupMenu(EditorPopupFactory
            .createBasicPopupMenu());

        // input data box
        inputDataBox = createInputDataBox();

        // tabbed pane
        boolean setInitialValue = (configType == 0);
        ComplexConfigElementEditorFactory editorFactory
            = new ComplexConfigElementEditorFactory(project, services);
        tabbedPane = new ConfigElementTabbedPane(editorFactory,
            propertyConfigurator,
            setInitialValue,
            script,
            true);

        // Variable insertion.
        TextComponentActionProvider provider
            = new VariableInsertActionProvider(services);
        JPopupMenu popup
            = EditorPopupFactory.
            createVariableInsertablePopupMenu(services);

        // Editors that already exist get the variable-insertion provider and popup; the listener
        // below does the same for editors added later and manages their resize listeners.
        for (JComponent comp : tabbedPane.getEditorComponents()) {
            if (comp instanceof TextEditableComponent) {
                TextEditableComponent textEditableComponent
                    = (TextEditableComponent) comp;
                textEditableComponent.setEditorActionProvider(provider);
                textEditableComponent.setEditorPopupMenu(popup);
            }
        }
        // The comment editor gets only the basic popup, without variable insertion.
        tabbedPane.getCommentComponent().setEditorPopupMenu
            (EditorPopupFactory.createBasicPopupMenu());

        // Variable insertion, once more.
        tabbedPane.addListener(new ConfigElementTabbedPaneListener() {

            @Override
            public void componentAdded(String id, JComponent component) {
                if (component instanceof TextEditableComponent) {
                    TextEditableComponent textEditableComponent
                        = (TextEditableComponent) component;
                    textEditableComponent.setEditorActionProvider(provider);
                    textEditableComponent.setEditorPopupMenu(popup);
                }

                addResizableComponentListenerIfNeeded(component);
            }

            @Override
            public void componentRemoved(String id, JComponent component) {
                removeResizableComponentListenerIfNeeded(component);
            }
        });

        // finish
        if (model == null) {
            // creation wizard
            NamingService namingService
                = services.find(NamingService.class);
            // The creation default name comes from NamingService, based on the script, module and
            // operation.
            String defaultName
                = namingService.newModuleOperationName(script,
                moduleName,
                operationName);
            nameField.setText(defaultName);
            nameField.selectAll();

        } else {
            // editing wizard
            nameField.setText(model.getName());
            nameField.selectAll();

            String inputFrom = model.getInputFrom();
            // Without an inputFrom value the combo keeps the NO_INPUT_DATA selection set in
            // createInputDataBox.
            if (inputFrom != null) {
                inputDataBox.setSelectedItem(inputFrom);
            }

            tabbedPane.setComment(model.getComment());
        }

        project.addDesignerEventListener(designerEventListener);
    }


    /**
     * Recreates the property configurator, keeping the current properties.
     */
    private void initConfigurator() {

        try {
            // The properties are read from the old configurator, so the user's current values
            // carry over into the rebuilt one. On failure an error is shown and the previous
            // configurator stays in place.
            Properties props = propertyConfigurator.getProperties();
            ServerService serverService = project.getServerService();
            ConfigElementContainer configurator
                = serverService.createOperationConfigurator(project,
                moduleName,
                operationName,
                props);
            propertyConfigurator
                = new PropertyConfigurator(project, configurator);
            // The tabbed pane receives the new configurator with false, whereas the constructor
            // passed creation-mode initial-value behaviour.
            tabbedPane.setConfigurator(propertyConfigurator, false);

        } catch (Exception e) {
            StudioService studioService
                = services.find(StudioService.class);
            studioService.
                showErrorMessageDialog(Messages.
                getString("ModuleOperationConfigPage.Error.ConfiguratorInit.Title"),
                Messages.
                getString("ModuleOperationConfigPage.Error.ConfiguratorInit" +
                    ".Message"),
                e);
        }
    }

    String getModuleOperationName() {
        return nameField.getText();
    }

    /**
     * The value may be NO_INPUT_DATA, a component name or a start output key;
     * ModuleOperationConfigDialog.doFinish interprets each case.
     */
    String getInputData() {
        return (String) inputDataBox.getSelectedItem();
    }

    Properties getProperties() throws Exception {
        return propertyConfigurator.getProperties();
    }

    String getComment() {
        return tabbedPane.getComment();
    }


    private ComboBoxFieldEditor createInputDataBox() {
        // The edited component's own name is excluded from the choices, and the initial selection
        // is NO_INPUT_DATA.
        String[] definedNames = script.getAllDataOutputtableNames(
            getExcludedName());
        ListField inputData = new ListField("inputFrom"); //NOI18N
        inputData.setItems(definedNames);
        inputData.setSelectedItem(ModelConstants.NO_INPUT_DATA);
        return new ComboBoxFieldEditor(inputData);
    }

    private String getExcludedName() {
        // Returns an empty string in creation mode, when there is no existing name to exclude.
        if (model == null)
            return "";
        else
            return model.getName();
    }

    private static PropertyConfigurator createConfigurator(Services services,
                                                           String moduleName,
                                                           String operationName,
                                                           Properties props)
        throws Exception {

        // The project comes from the editing project in ContextService, not from the script.
        ContextService contextService
            = services.find(ContextService.class);
        ServerService serverService
            = services.find(ServerService.class);
        ProjectModel project = contextService.getEditingProject();

        ConfigElementContainer configurator = null;
        // Null props yields the server's default configurator; otherwise the configurator is
        // seeded with the given properties.
        if (props == null) {
            configurator = serverService.createOperationConfigurator(project,
                moduleName,
                operationName);

        } else {
            configurator = serverService.createOperationConfigurator(project,
                moduleName,
                operationName,
                props);
        }

        return new PropertyConfigurator(project, configurator);
    }


}
