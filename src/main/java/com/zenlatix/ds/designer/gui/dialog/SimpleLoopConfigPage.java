/*
 * Single wizard page holding the editors for a simple loop start component: a name field, plus
 * tabs for loop count, log settings and comment. The constructor builds and pre-fills all editors
 * through init, either from an existing model or with a generated name and a loop count of 1.
 * initContentPane lays out those same editors. The package-private getters return the editors'
 * current values for the owning dialog to apply, and statusChanged ties the third button flag to
 * the name field's status.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.LogConfigPanel;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.VariableInsertActionProvider;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.SimpleLoopStartModel;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

class SimpleLoopConfigPage extends BasicWizardPage implements ScriptDesignerConstants {
    private TextFieldFieldEditor nameField;
    private TextFieldFieldEditor loopCountField;
    private TextAreaFieldEditor commentArea;
    private LogConfigPanel logConfigPanel;

    /**
     * model may be null, meaning a new component; services and script must not be null.
     */
    SimpleLoopConfigPage(Services services, ScriptModel script, SimpleLoopStartModel model, int configType) throws Exception {
        super(SimpleLoopStartModel.OPERATION_LABEL, createDescription(SimpleLoopStartModel.OPERATION_LABEL, configType), SimpleLoopStartModel.ICON);
        
        Assert.notNull(services, "Services");
        Assert.notNull(script, "Script");
        
        init(services, script, model);
    }
    
    /**
     * Any name status other than STATUS_OK clears the third button flag; it is set again once the
     * name returns to STATUS_OK.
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
        // The last row is filled and at least 120dlu high, giving the tabbed pane room, and the
        // last column grows with the dialog.
        DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout(PlatformEncodedSpecs.translateColumn("pref, rcp, pref:grow"), PlatformEncodedSpecs.translateRow("pref, ucp, fill:max(120dlu;pref)")));
        builder.setDefaultDialogBorder();
        
        builder.append(MLABEL_NAME, nameField);
        builder.nextRow();
        
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(ScriptDesignerConstants.CATEGORY_MANDATORY, createMandatoryTabContent());
        tabbedPane.addTab(ScriptDesignerConstants.CATEGORY_LOG, createLogConfigTabContent());
        tabbedPane.addTab(ScriptDesignerConstants.CATEGORY_COMMENT, createCommentTabContent());
        // Spans every column so the tabs take the full width below the name row.
        builder.append(tabbedPane, builder.getColumnCount());
        
        addComponent(builder.getPanel());
    }
    
    private void init(Services services, ScriptModel script, SimpleLoopStartModel model) throws Exception {
        
        StringField name = null;
        // For a new component the name field is built from the script; when editing, it is built
        // from the model.
        if (model == null) {
            name = new ComponentModel.NameField(script, true);
        } else {
            name = new ComponentModel.NameField(model);
        }
        // Watching the name field lets the page react in statusChanged when the field's status
        // changes.
        monitorStatusChangeEvent(name);
        
        nameField = new TextFieldFieldEditor(name);
        nameField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());
        
        // The loop count is edited as text with variable insertion through the action provider and
        // popup, so the value is kept as a string rather than a number.
        loopCountField = new TextFieldFieldEditor(new SimpleLoopStartModel.LoopCountField("1"));
        loopCountField.setEditorActionProvider(new VariableInsertActionProvider(services));
        loopCountField.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
        
        // A new component starts with the panel's own defaults; an existing one starts with its
        // stored log settings.
        if (model == null) {
            logConfigPanel = new LogConfigPanel();
        } else {
            logConfigPanel = new LogConfigPanel(model.isChangeLogConfig(),
                                                model.isOutputLog(),
                                                model.getLogLevel());
        }
        
        commentArea = new TextAreaFieldEditor(new StringField("comment"));
        commentArea.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());
        
        if (model == null) {
            // NamingManager derives a new name from BASE_NAME against all names already defined in
            // the script; selecting it lets the user type over the proposal at once.
            nameField.setText(new NamingManager(script.getAllDefinedNames()).newName(SimpleLoopStartModel.BASE_NAME));
            nameField.selectAll();
            
            loopCountField.setText("1");
        } else {
            nameField.setText(model.getName());
            nameField.selectAll();
            
            loopCountField.setText(model.getLoopCount());
            
            // The comment is only pre-filled when editing; a new component starts with an empty
            // comment area.
            commentArea.setText(model.getComment());
        }
    }
    
    /**
     * Each getter reads the editor's value at the moment of the call, so the dialog gets what the
     * user last entered.
     */
    String getComponentName() {
        return nameField.getText();
    }
    
    String getLoopCount() {
        return loopCountField.getText();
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
        panel.append(Messages.getString("SimpleLoopConfigPage.LoopCount.Label"), loopCountField);
        return panel;
    }
    
    /**
     * The log panel itself serves as the tab content.
     */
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
