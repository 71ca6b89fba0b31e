/*
 * Builds the wizard page that configures a foreach loop start component: its name, the component
 * whose output it reads, the process count per loop, a separation path for XML data, log settings
 * and a comment. The constructor checks its arguments and stores the script and model before init
 * runs, because init reads both fields. init creates every editor and fills it either with
 * defaults (when the model is null) or with the model's current values. initContentPane lays those
 * editors out in a form with tabs. The package-private getters let the owning dialog read the
 * values the user entered.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.LogConfigPanel;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.VariableInsertActionProvider;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ForeachLoopStartModel;
import com.zenlatix.ds.designer.model.ModelConstants;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

class ForeachLoopConfigPage extends BasicWizardPage implements ScriptDesignerConstants {
    /**
     * Used by createInputDataBox to list candidate input components, so it must be assigned before
     * init is called.
     */
    private final ScriptModel script;

    /**
     * Null when a new component is being created; otherwise it is the component being edited, and
     * it supplies initial values and the name to exclude from the input list.
     */
    private final ForeachLoopStartModel model;

    private TextFieldFieldEditor nameField;

    private ComboBoxFieldEditor inputDataBox;

    private TextAreaFieldEditor commentArea;

    private TextFieldFieldEditor divisionField;

    private TextFieldFieldEditor separationPathField;

    private LogConfigPanel logConfigPanel;

    ForeachLoopConfigPage(Services services, ScriptModel script, ForeachLoopStartModel model, int configType) throws Exception {
        super(ForeachLoopStartModel.OPERATION_LABEL, createDescription(ForeachLoopStartModel.OPERATION_LABEL, configType), ForeachLoopStartModel.ICON);
        Assert.notNull(services, "Services");
        Assert.notNull(script, "Script");

        this.script = script;
        this.model = model;

        // Must come after both field assignments, because createInputDataBox and getExcludedName
        // read this.script and this.model during init.
        init(services, script, model);
    }

    /**
     * Only the name field's status is checked: the first two flags stay off, and the third is
     * enabled only while the name field reports STATUS_OK.
     */
    protected void statusChanged() {
        if (nameField.getStatus() != Status.STATUS_OK) {
            setButtonsEnabled(false, false, false);
        } else {
            setButtonsEnabled(false, false, true);
        }
    }

    protected void initButtons() {
        setButtonsEnabled(false, false, true);
    }

    protected void initContentPane() {
        // Three columns: a label, a gap and a growing editor. The rows hold the name, then the
        // input data box, then the tab pane; the last row fills its space and is at least
        // max(120dlu, preferred) high.
        DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout(PlatformEncodedSpecs.translateColumn("pref, rcp, pref:grow"), PlatformEncodedSpecs.translateRow("pref, ucp, pref, ucp, fill:max(120dlu;pref)")));
        builder.setDefaultDialogBorder();

        builder.append(MLABEL_NAME, nameField);
        builder.nextRow();

        builder.append(MLABEL_INPUT_DATA, inputDataBox);
        builder.nextRow();

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(CATEGORY_MANDATORY, createMandatoryTabContent());
        tabbedPane.addTab(Messages.getString("ForeachLoopConfigPage.XmlDataHandling"), createXmlOptionTabContent());
        tabbedPane.addTab(CATEGORY_LOG, createLogConfigTabContent());
        tabbedPane.addTab(CATEGORY_COMMENT, createCommentTabContent());
        // Spans every column so the tab pane takes the full width under the two labelled rows.
        builder.append(tabbedPane, builder.getColumnCount());

        addComponent(builder.getPanel());
    }

    private void init(Services services, ScriptModel script, ForeachLoopStartModel model) throws Exception {
        // A new component gets a name field bound to the script; an edited one gets a field bound
        // to its own model.
        StringField name = null;
        if (model == null) {
            name = new ComponentModel.NameField(script, true);
        } else {
            name = new ComponentModel.NameField(model);
        }

        // Registers the name field for status monitoring; statusChanged reads the resulting status
        // from nameField.
        monitorStatusChangeEvent(name);

        nameField = new TextFieldFieldEditor(name);
        nameField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());
        inputDataBox = createInputDataBox();
        // Starts at "1", and the new-component branch below sets "1" again, so a new loop defaults
        // to one item per pass. Variables can be inserted through the action provider and popup
        // menu.
        divisionField = new TextFieldFieldEditor(new ForeachLoopStartModel.DivisionField("1"));
        divisionField.setEditorActionProvider(new VariableInsertActionProvider(services));
        divisionField.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
        separationPathField = new TextFieldFieldEditor(new ForeachLoopStartModel.SeparationPathField());
        if (model == null) {
            logConfigPanel = new LogConfigPanel();
        } else {
            // Copies the model's three log settings into the panel; the no-argument constructor is
            // used for a new component.
            logConfigPanel =
                new LogConfigPanel(model.isChangeLogConfig(), model.isOutputLog(), model.getLogLevel());
        }
        commentArea = new TextAreaFieldEditor(new StringField("comment"));
        commentArea.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

        if (model == null) {
            // Asks NamingManager for a name derived from BASE_NAME that avoids every name already
            // defined in the script. The text is then selected so the first keystroke replaces it.
            nameField.setText(new NamingManager(script.getAllDefinedNames()).newName(ForeachLoopStartModel.BASE_NAME));
            nameField.selectAll();
            divisionField.setText("1");

        } else {
            nameField.setText(model.getName());
            nameField.selectAll();
            String inputFrom = model.getInputFrom();
            // A null input leaves the NO_INPUT_DATA selection made in createInputDataBox.
            if (inputFrom != null)
                inputDataBox.setSelectedItem(inputFrom);
            divisionField.setText(model.getDivision());
            separationPathField.setText(model.getSeparationPath());
            commentArea.setText(model.getComment());
        }
    }

    String getComponentName() {
        return nameField.getText();
    }

    String getInputData() {
        // The combo's items are the String names set in createInputDataBox, so the cast holds for
        // any selected entry.
        return (String) inputDataBox.getSelectedItem();
    }

    String getSeparationPath() {
        return separationPathField.getText();
    }

    String getDivision() {
        return divisionField.getText();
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
        panel.append(Messages.getString("ForeachLoopConfigPage.ProcessCountPerLoop"), divisionField);
        return panel;
    }

    private JComponent createXmlOptionTabContent() {
        FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();
        panel.append(Messages.getString("ForeachLoopConfigPage.SeparationPath.Label"), separationPathField);
        // The help text is the three message parts joined in order with nothing between them,
        // shown below the separation path field.
        panel.append(new MessagePane(0,
            Messages.getString("ForeachLoopConfigPage.SeparationPath.HelpTitle"),
            Messages.getString("ForeachLoopConfigPage.SeparationPath.HelpContent1")
                + Messages.getString("ForeachLoopConfigPage.SeparationPath.HelpContent2")
                + Messages.getString("ForeachLoopConfigPage.SeparationPath.HelpContent3")));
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

    /**
     * Lists every component in the script that can output data, except this component itself, and
     * preselects NO_INPUT_DATA. init then replaces that selection with the model's stored input
     * when one exists.
     */
    private ComboBoxFieldEditor createInputDataBox() {
        String[] definedNames = script.getAllDataOutputtableNames(getExcludedName());
        ListField inputData = new ListField("inputFrom");
        inputData.setItems(definedNames);
        inputData.setSelectedItem(ModelConstants.NO_INPUT_DATA);
        return new ComboBoxFieldEditor(inputData);
    }

    /**
     * When creating a component there is no own name to exclude, so an empty string is passed.
     * When editing, the model's current name is excluded so the component cannot pick itself as
     * input.
     */
    private String getExcludedName() {
        if (model == null) {
            return "";
        } else {
            return model.getName();
        }
    }

}
