/*
 * Builds the wizard page for a free component: its name, a choice between all results and a chosen
 * subset of data-outputting components, and a comment. Two radio buttons in one ButtonGroup turn
 * the target list on or off through their change listeners. init creates the editors and fills
 * them either with defaults or from an existing FreeModel, including reselecting stored targets in
 * the list. initContentPane places the name above a two-tab pane. The getters expose the name, the
 * all/selected choice, the selected target names and the comment.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.FreeModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FreeConfigPage extends BasicWizardPage implements ScriptDesignerConstants {
    private TextFieldFieldEditor nameTextField;

    /**
     * A radio button despite the field name; it is selected when the page is created.
     */
    private JRadioButton allResultCheckBox;

    private JRadioButton selectedResultCheckBox;

    private JList targetList;

    private TextAreaFieldEditor commentArea;

    FreeConfigPage(Services services, ScriptModel script, FreeModel model, int configType) throws Exception {
        super(FreeModel.OPERATION_LABEL, createDescription(FreeModel.OPERATION_LABEL, configType), FreeModel.ICON);

        Assert.notNull(services, "Services");
        Assert.notNull(script, "Script");

        init(services, script, model);
    }

    /**
     * Only the name field's status is checked: the first two flags stay off, and the third is
     * enabled only while the name field is STATUS_OK.
     */
    protected void statusChanged() {
        if (nameTextField.getStatus() != Status.STATUS_OK) {
            setButtonsEnabled(false, false, false);
        } else {
            setButtonsEnabled(false, false, true);
        }
    }

    protected void initButtons() {
        setButtonsEnabled(false, false, true);
    }

    protected void initContentPane() {
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(CATEGORY_MANDATORY, createMandatoryTabContent());
        tabbedPane.addTab(CATEGORY_COMMENT, createCommentTabContent());

        // Rows are the name, a gap and the tab pane. nextLine(2) steps past the gap so the tab
        // pane lands in the third row and spans all columns.
        DefaultFormBuilder builder =
            new DefaultFormBuilder(new FormLayout(PlatformEncodedSpecs.translateColumn("pref, rcp, pref:grow"), PlatformEncodedSpecs.translateRow("pref, rcp, pref")));
        builder.append(MLABEL_NAME, nameTextField);
        builder.nextLine(2);
        builder.append(tabbedPane, builder.getColumnCount());
        addComponent(builder.getPanel());
    }

    /**
     * Focus starts on the name, whose text init has already selected, so typing replaces the
     * suggested or stored name.
     */
    public JComponent getDefaultFocusComponent() {
        return nameTextField;
    }

    private void init(Services services, ScriptModel script, FreeModel model) throws Exception {
        StringField name = null;
        if (model == null) {
            name = new ComponentModel.NameField(script, true);
        } else {
            name = new ComponentModel.NameField(model);
        }

        monitorStatusChangeEvent(name);

        nameTextField = new TextFieldFieldEditor(name);
        nameTextField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());
        allResultCheckBox = new JRadioButton( Messages.getString("FreeConfigPage.AllResult"), true);
        // Change events also fire on hover and press, but the listener only recomputes the list's
        // enabled state from the selection, so repeated calls give the same result.
        allResultCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                SwingUtil.setEnabled(targetList, !allResultCheckBox.isSelected());
            }
        });
        selectedResultCheckBox = new JRadioButton( Messages.getString("FreeConfigPage.SelectedResult"));
        selectedResultCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                SwingUtil.setEnabled(targetList, selectedResultCheckBox.isSelected());
            }
        });
        // Grouping makes the two buttons exclusive, so each listener computes the same enabled
        // state for the list.
        ButtonGroup bg = new ButtonGroup();
        bg.add(allResultCheckBox);
        bg.add(selectedResultCheckBox);
        targetList = new JList(script.getAllDataOutputtableNames(false));
        commentArea = new TextAreaFieldEditor(new StringField("comment"));
        commentArea.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

        if (model == null) {
            String defaultName = new NamingManager(script.getAllDefinedNames()).newName(FreeModel.BASE_NAME);
            nameTextField.setText(defaultName);
            nameTextField.selectAll();

        } else {
            nameTextField.setText(model.getName());
            nameTextField.selectAll();
            // Both buttons are set explicitly so the listeners enable the list exactly when the
            // stored model is not set to all.
            allResultCheckBox.setSelected(model.isAll());
            selectedResultCheckBox.setSelected(!model.isAll());
            ListModel targetListModel = targetList.getModel();
            // Selects each list entry that equals one of the stored targets, adding to the
            // selection without clearing it. For example, with the list [A, B, C] and targets [C,
            // A], indices 0 and 2 end up selected. Targets that are not in the list are ignored,
            // and a duplicate target just reselects the same index.
            for (int i = 0, length = targetListModel.getSize(); i < length; i++) {
                for (String target : model.getTargets()) {
                    if (target.equals(targetListModel.getElementAt(i))) {
                        targetList.addSelectionInterval(i, i);
                    }
                }
            }
            commentArea.setText(model.getComment());
        }
    }

    String getComponentName() {
        return nameTextField.getText();
    }

    boolean isAllSelected() {
        return allResultCheckBox.isSelected();
    }

    /**
     * Copies the selected names in list order; with nothing selected it returns an empty array.
     * The selection is returned whether or not the all-results button is on, so callers check
     * isAllSelected themselves.
     */
    String[] getTargets() {
        List selectedObjects = targetList.getSelectedValuesList();
        String[] targets = new String[selectedObjects.size()];
        for (int i = 0, length = targets.length; i < length; i++) {
            targets[i] = (String) selectedObjects.get(i);
        }
        return targets;
    }

    String getComment() {
        return commentArea.getText();
    }

    private JComponent createMandatoryTabContent() {
        FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.X_AXIS));
        northPanel.add(allResultCheckBox);
        northPanel.add(Box.createHorizontalStrut(8));
        northPanel.add(selectedResultCheckBox);
        panel.append(Messages.getString("FreeConfigPage.FreeTarget.Label"), northPanel);
        // The empty label keeps the scrolling list in the editor column, under the radio buttons.
        panel.append("", new JScrollPane(targetList));

        return panel;
    }

    private JComponent createCommentTabContent() {
        FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();
        panel.appendWithTopLabel(MLABEL_COMMENT, commentArea);
        return panel;
    }
}
