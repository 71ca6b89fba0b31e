/*
 * Builds the single wizard page behind the remote script call dialog: a name editor, six
 * connection fields that accept inserted variables, input and output tables, and a comment area.
 * The constructor runs init, which creates every editor and, when a model is given, fills them
 * from it. initContentPane then lays the name above three tabs holding those editors. The dialog
 * reads the results through the package-private getters when it finishes, and the finish button
 * follows the name field's status.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.ScriptCallIOTablePane;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.VariableInsertActionProvider;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.RemoteScriptCallModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.fieldeditor.PasswordFieldFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Wizard page for RemoteScriptCall operation.
 *
 */
class RemoteScriptCallConfigPage extends BasicWizardPage 
    implements ScriptDesignerConstants {

    /**
     * Backed by a NameField whose status decides whether finishing is allowed.
     */
    private TextFieldFieldEditor nameField;
    
    private TextFieldFieldEditor hostField;

    private TextFieldFieldEditor portField;

    private TextFieldFieldEditor userField;

    /**
     * Password editor; getPassword hands its value out as a String.
     */
    private PasswordFieldFieldEditor passwordField;

    private TextFieldFieldEditor projectField;

    private TextFieldFieldEditor scriptField;

    /**
     * Users cannot add, delete or move rows in this table; init disables all four buttons.
     */
    private ScriptCallIOTablePane inputTablePane;

    private ScriptCallIOTablePane outputTablePane;

    private TextAreaFieldEditor commentArea;

    /**
     * constructor
     *
     * @param services Services
     * @param script ScriptModel
     * @param model RemoteScriptCallModel
     * @param configType configuration type used for the page description
     */
    @SuppressWarnings("nls")
	RemoteScriptCallConfigPage(final Services services, final ScriptModel script, 
        final RemoteScriptCallModel model, final int configType) throws Exception {

        // Title and icon come from the operation, and the description from the creation or edit
        // mode.
        super(RemoteScriptCallModel.OPERATION_LABEL, createDescription(
            RemoteScriptCallModel.OPERATION_LABEL, configType), RemoteScriptCallModel.ICON);

        Assert.notNull(services, "Services");
        Assert.notNull(script, "Script");

        // model may be null here, which init reads as creation mode.
        init(services, script, model);
    }

    /**
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#statusChanged()
     */
    protected void statusChanged() {
        // The first two button flags are always false; only the third follows whether the name
        // field's status is OK, so a name failing its check turns it off.
        if (nameField.getStatus() != Status.STATUS_OK) {
            setButtonsEnabled(false, false, false);
        } else {
            setButtonsEnabled(false, false, true);
        }
    }

    /**
     * initializes this instance.
     *
     * @throws Exception
     */
    @SuppressWarnings("nls")
	private void init(final Services services, final ScriptModel script, 
        final RemoteScriptCallModel model) throws Exception {

        StringField name = null;
        // Creation builds the name field from the script, editing from the existing model.
        if (model == null) {
            name = new ComponentModel.NameField(script, true);
        } else {
            name = new ComponentModel.NameField(model);
        }
        // Registers the name field for status change events; statusChanged reads its status.
        monitorStatusChangeEvent(name);

        this.nameField = new TextFieldFieldEditor(name);
        this.nameField.selectAll();
        this.nameField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

        // mandatory
        this.hostField = new TextFieldFieldEditor(new StringField("host"));
        this.hostField.setEditorActionProvider(new VariableInsertActionProvider(services));
        this.hostField.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
        
        // Port is edited and returned as text like the others, so it can also hold an inserted
        // variable.
        this.portField = new TextFieldFieldEditor(new StringField("port"));
        this.portField.setEditorActionProvider(new VariableInsertActionProvider(services));
        this.portField.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
        
        this.userField = new TextFieldFieldEditor(new StringField("user"));
        this.userField.setEditorActionProvider(new VariableInsertActionProvider(services));
        this.userField.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
        
        // The password editor gets the same variable insertion as the text fields.
        this.passwordField = new PasswordFieldFieldEditor(new StringField("password"));
        this.passwordField.setEditorActionProvider(new VariableInsertActionProvider(services));
        this.passwordField.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
       
        this.projectField = new TextFieldFieldEditor(new StringField("project"));
        this.projectField.setEditorActionProvider(new VariableInsertActionProvider(services));
        this.projectField.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
        
        this.scriptField = new TextFieldFieldEditor(new StringField("script"));
        this.scriptField.setEditorActionProvider(new VariableInsertActionProvider(services));
        this.scriptField.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));

        // ScriptCallIO
        this.inputTablePane = new ScriptCallIOTablePane(
            services, script, Messages.getString("RemoteScriptCallConfigPage.InputVariable"), true);
        // Users cannot add, delete or reorder input rows; the four buttons stay disabled.
        this.inputTablePane.setUpButtonEnabled(false);
        this.inputTablePane.setDownButtonEnabled(false);
        this.inputTablePane.setAddButtonEnabled(false);
        this.inputTablePane.setDeleteButtonEnabled(false);
        // Both tables share this 270 by 55 preferred size.
        this.inputTablePane.setTablePreferredSize(new Dimension(270, 55));
        this.inputTablePane.setManualIOConfiguration(true);

        // Same locked-down setup as the input table, with its own label and the flag set to false.
        this.outputTablePane = new ScriptCallIOTablePane(
            services, script, Messages.getString("RemoteScriptCallConfigPage.OutputVariable"), false);
        this.outputTablePane.setUpButtonEnabled(false);
        this.outputTablePane.setDownButtonEnabled(false);
        this.outputTablePane.setAddButtonEnabled(false);
        this.outputTablePane.setDeleteButtonEnabled(false);
        this.outputTablePane.setTablePreferredSize(new Dimension(270, 55));
        this.outputTablePane.setManualIOConfiguration(true);

        // comment
        this.commentArea = new TextAreaFieldEditor(new StringField("comment"));
        this.commentArea.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

        if (model == null) {
            // Creation gets a fresh name from NamingManager, built from the operation's base name
            // and checked against every name already defined in the script.
            this.nameField.setText(new NamingManager(script.getAllDefinedNames()).newName(RemoteScriptCallModel.BASE_NAME));
            this.nameField.selectAll();
        } else {
            // Editing fills each editor from the model's stored values.
            this.nameField.setText(model.getName());
            this.nameField.selectAll();

            this.hostField.setText(model.getHost());
            this.portField.setText(model.getPort());
            this.userField.setText(model.getUser());
            this.passwordField.setText(model.getPassword());
            this.projectField.setText(model.getProjectName());
            this.scriptField.setText(model.getScriptName());

            // A failed refresh is only logged, so the dialog still opens with whatever types the
            // model holds.
            try {
                model.refreshIO();
            } catch (Exception e) {
                Res.designer().warn("Failed to refresh ScriptCallIO.: name=" + model.getName());
            }

            // The table is given this component's own name to exclude.
            this.inputTablePane.setExcludeName(model.getName());
            final Properties inputValues = model.getInputValues();
            // inputs fed by data flows show the source component's name
            for (DataFlowModel dataFlow : model.getInputDataFlows()) {
                String targetKey = dataFlow.getTargetInputKey();
                inputValues.setProperty(targetKey, dataFlow.getSource().getName());
            }
            // Types and values are set before updateTableModel, so the rebuilt rows use both.
            this.inputTablePane.setTypes(model.getInputTypes());            
            this.inputTablePane.setValues(inputValues);
            this.inputTablePane.updateTableModel();

            // Outputs get types only, no values.
            this.outputTablePane.setExcludeName(model.getName());
            this.outputTablePane.setTypes(model.getOutputTypes());
            this.outputTablePane.updateTableModel();

            // Comment
            this.commentArea.setText(model.getComment());
        }
    }

    /**
     * initializes buttons.
     */
    protected void initButtons() {
        // Finish starts enabled; statusChanged may turn it off later.
        setButtonsEnabled(false, false, true);
    }

    /**
     * initializes content pane.
     */
    protected void initContentPane() {
        // Three tabs: the connection fields, the two IO tables, and the comment.
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(CATEGORY_MANDATORY, createMandatoryTabContent());
        tabbedPane.addTab(Messages.getString("RemoteScriptCallConfigPage.IO"), createScriptIOTabContent());
        tabbedPane.addTab(CATEGORY_COMMENT, createCommentTabContent());

        // Three-column, three-row form: the name field sits on the first row and the tab pane on
        // the third.
        DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout(
            PlatformEncodedSpecs.translateColumn("pref, rcp, pref:grow"), 
            PlatformEncodedSpecs.translateRow("pref, rcp, pref")));
        builder.append(MLABEL_NAME, this.nameField);
        // Moves two rows down, past the middle row, to the tab row.
        builder.nextLine(2);
        // The tab pane spans every column of the layout.
        builder.append(tabbedPane, builder.getColumnCount());

        addComponent(builder.getPanel());
    }

    /**
     * @return the name field, with its text selected
     */
    public JComponent getDefaultFocusComponent() {
        // Selecting the text lets typing replace the whole name when the page gains focus.
        this.nameField.selectAll();
        return this.nameField;
    }

    /**
     * @return component name
     */
    String getComponentName() {
        return this.nameField.getText();
    }

    /**
     * @return String
     */
    String getHost() {
        return this.hostField.getText(); 
    }

    /**
     * @return String
     */
    String getPort() {
        return this.portField.getText(); 
    }

    /**
     * @return String
     */
    String getUser() {
        return this.userField.getText(); 
    }

    /**
     * @return String
     */
    String getPassword() {
        // The password editor's value is converted to a String for the model.
        return String.valueOf(this.passwordField.getPassword());
    }

    /**
     * @return String
     */
    String getProjectName() {
        return this.projectField.getText(); 
    }

    /**
     * @return String
     */
    String getScriptName() {
        return this.scriptField.getText(); 
    }

    /**
     * @return Properties
     */
    Properties getInputTypes() {
        // Types as edited in the input table; doFinish passes them to the model before refreshing
        // it.
        return this.inputTablePane.getTypes();
    }

    /**
     * @return Properties
     */
    Properties getInputValues() {
        // Values keyed like the types; doFinish treats the XML entries as component or variable
        // names.
        return this.inputTablePane.getValues();
    }

    /**
     * @return Properties
     */
    Properties getOutputTypes() {
        // Output types for doFinish, set before its second refresh.
        return this.outputTablePane.getTypes();
    }

    /**
     * @return String
     */
    String getComment() {
        return this.commentArea.getText();
    }

    /**
     * creates mandatory tab content.
     * @return body panel
     */
    private JComponent createMandatoryTabContent() {
        // Labelled rows for host, port, user, password, project and script, in that order.
        final FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();

        panel.append(Messages.getString("RemoteScriptCallConfigPage.HostLabel"), this.hostField); 
        panel.append(Messages.getString("RemoteScriptCallConfigPage.PortLabel"), this.portField); 
        panel.append(Messages.getString("RemoteScriptCallConfigPage.UserLabel"), this.userField); 
        panel.append(Messages.getString("RemoteScriptCallConfigPage.PasswordLabel"), this.passwordField); 
        panel.append(Messages.getString("RemoteScriptCallConfigPage.ProjectLabel"), this.projectField); 
        panel.append(Messages.getString("RemoteScriptCallConfigPage.ScriptLabel"), this.scriptField); 
        
        return panel;
    }

    /**
     * creates "ScriptIO" tab content.
     *
     * @return body panel
     */
    private JComponent createScriptIOTabContent() {
        // Input table above the output table.
        final FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();

        panel.append(this.inputTablePane);
        panel.append(this.outputTablePane);

        return panel;
    }

    /**
     * creates comment tab content.
     *
     * @return body panel
     */
    private JComponent createCommentTabContent() {
        final FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();

        // The comment area gets its label above it instead of beside it.
        panel.appendWithTopLabel(Messages.getString("RemoteScriptCallConfigPage.CommentLabel"), this.commentArea);

        return panel;
    }
}
