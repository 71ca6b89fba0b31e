/*
 * Builds the wizard page that edits a conditional loop start component: a name field above tabs
 * for the condition, the log settings and the comment. The constructor fills every editor from the
 * given model, or from defaults and a generated name when the model is null. The name field's
 * status controls which buttons are enabled. The package-private getters let the dialog read the
 * entered values back when it finishes.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.gui.ConditionalConfigPanel;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.LogConfigPanel;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ConditionConfigurator;
import com.zenlatix.ds.designer.model.ConditionalLoopStartModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

class ConditionalLoopConfigPage extends BasicWizardPage implements
        ScriptDesignerConstants {

    private TextFieldFieldEditor nameField;

    private ConditionalConfigPanel configPanel;

    private TextAreaFieldEditor commentArea;

    private LogConfigPanel logConfigPanel;

    /**
     * model may be null for a new component; services and script must be non-null or the
     * assertions fail.
     */
    ConditionalLoopConfigPage(Services services, ScriptModel script,
            ConditionalLoopStartModel model, int configType) throws Exception {

        super(ConditionalLoopStartModel.OPERATION_LABEL, createDescription(
                ConditionalLoopStartModel.OPERATION_LABEL, configType),
                ConditionalLoopStartModel.ICON);
        Assert.notNull(services, "Services");
        Assert.notNull(script, "Script");
        init(services, script, model);
    }

    /**
     * Reacts to the name field's status: an invalid name clears all three button flags, and a
     * valid one enables only the last.
     */
    protected void statusChanged() {
        if (nameField.getStatus() != Status.STATUS_OK) {
            setButtonsEnabled(false, false, false);
        } else {
            setButtonsEnabled(false, false, true);
        }
    }

    /**
     * Selects the whole name first, so typing replaces the suggested or current name.
     */
    public JComponent getDefaultFocusComponent() {
        nameField.selectAll();
        return nameField;
    }

    protected void initButtons() {
        setButtonsEnabled(false, false, true);
    }

    /**
     * Lays out the editors created by init, so init must have run first. The rows are the name
     * row, a gap row, then the tab pane in a row at least 120dlu tall that spans every column.
     */
    protected void initContentPane() {
        DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout(
                PlatformEncodedSpecs.translateColumn("pref, rcp, pref:grow"),
                PlatformEncodedSpecs.translateRow("pref, ucp, "
                        + "fill:max(120dlu;pref)")));
        builder.setDefaultDialogBorder();

        builder.append(MLABEL_NAME, nameField);
        builder.nextRow();

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(CATEGORY_MANDATORY, createMandatoryTabContent());
        tabbedPane.addTab(CATEGORY_LOG, createLogConfigTabContent());
        tabbedPane.addTab(CATEGORY_COMMENT, createCommentTabContent());

        builder.append(tabbedPane, builder.getColumnCount());
        addComponent(builder.getPanel());
    }

    private void init(Services services, ScriptModel script,
            ConditionalLoopStartModel model) throws Exception {

        // The two NameField constructors tell a new component in the script apart from renaming an
        // existing one.
        StringField name = null;
        if (model == null) {
            name = new ComponentModel.NameField(script, true);
        } else {
            name = new ComponentModel.NameField(model);
        }
        // Registering the name field is what lets its status changes reach statusChanged.
        monitorStatusChangeEvent(name);
        nameField = new TextFieldFieldEditor(name);
        nameField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());
        // Null for a new loop; otherwise the panel starts from the model's existing condition.
        ConditionConfigurator configurator = model == null ? null : model.getConditionConfigurator();
        configPanel = new ConditionalConfigPanel(script, configurator,
                ConditionalLoopStartModel.CONDITION_PREFIX,
                ConditionalLoopStartModel.CONDITION_SUFFIX, false);
        if (model == null) {
            // A new loop uses the log panel's defaults, while an edited loop starts from its saved
            // log settings.
            logConfigPanel = new LogConfigPanel();
        } else {
            logConfigPanel = new LogConfigPanel(model.isChangeLogConfig(), model.isOutputLog(), model.getLogLevel());
        }
        // The comment is held in a standalone field, not bound to the model; the dialog copies it
        // back through getComment.
        commentArea = new TextAreaFieldEditor(new StringField("comment"));
        commentArea.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

        if (model == null) {
            // A new loop gets a name built from BASE_NAME by a NamingManager that knows all names
            // already defined in the script; the comment stays empty.
            nameField.setText(new NamingManager(script.getAllDefinedNames())
                    .newName(ConditionalLoopStartModel.BASE_NAME));
        } else {
            nameField.setText(model.getName());
            commentArea.setText(model.getComment());
        }
    }

    String getComponentName() {
        return nameField.getText();
    }

    /**
     * Returns the panel's current configurator, which the dialog then installs on the model.
     */
    ConditionConfigurator getConditionConfigurator() {
        return configPanel.getConditionConfigurator();
    }

    boolean isChangeLogConfig() {
        return logConfigPanel.isChangeLogConfig();
    }

    boolean isOutputLog() {
        return logConfigPanel.isOutputLog();
    }

    String getLogLevel() {
        return logConfigPanel.getLogLevel();
    }

    String getComment() {
        return commentArea.getText();
    }

    private JComponent createMandatoryTabContent() {
        FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();
        panel.append(configPanel);
        return panel;
    }

    private JComponent createLogConfigTabContent() {
        return logConfigPanel;
    }

    private JComponent createCommentTabContent() {
        FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();
        panel.appendWithTopLabel(MLABEL_COMMENT, commentArea);
        return panel;
    }
}
