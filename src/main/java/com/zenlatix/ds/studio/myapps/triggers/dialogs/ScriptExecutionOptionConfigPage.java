/*
 * Wizard page where the user picks a script execution type, whether type switching is on, and
 * whether XML logging is on and at which level. The constructor builds every widget in initGUI,
 * and initContentPane adds the finished mainPanel to the page. Two check-box listeners enable or
 * disable the controls that depend on them. When a Task is passed in, its stored settings
 * overwrite the defaults after all widgets exist. The public getters read the widgets directly, so
 * they always return what the page currently shows.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class represents task script execution option configuration page.
 */
public class ScriptExecutionOptionConfigPage extends BasicWizardPage {
    /**
     * May be null, and then the page keeps its defaults: type check box off, XML log on, level
     * INFO.
     */
    private final Task task;
    private final Services services;
    private FormPanel mainPanel;
    /**
     * While this is unchecked, getType returns "default" no matter what the combo box holds.
     */
    private JCheckBox typeCheckBox;
    /**
     * Editable, so the selected item can be free text typed by the user and not one of the listed
     * display names.
     */
    private JComboBox typeComboBox;
    private JCheckBox typeSwitchCheckBox;
    /**
     * Starts selected; its listener enables or disables logLevelComboBox.
     */
    private JCheckBox logCheckBox;
    private JComboBox logLevelComboBox;

    public ScriptExecutionOptionConfigPage(final Services services,
            final Task task,
            final Icon icon) throws Exception {
        super(Messages.getString("execoptionpage.title"),
                Messages.getString("execoptionpage.desc"),
                icon);
        this.services = services;
        this.task = task;
        initGUI();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initButtons()
     */
    @Override
    protected void initButtons() {
        setButtonsEnabled(true, false, true);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initContentPane()
     */
    @Override
    protected void initContentPane() {
        addComponent(mainPanel);
    }

    /**
     * The check box decides first; only when it is checked is the combo text mapped through
     * ExecutionTypes.toType. The restore step in initGUI uses toDisplayName, so the two mappings
     * must stay inverse for a saved type to round-trip.
     */
    public String getType() {
        final String executionType = "default";
        if (!this.typeCheckBox.isSelected()) {
            return "default";
        }
        return ExecutionTypes.toType((String) this.typeComboBox.getSelectedItem());
    }

    public boolean isTypeSwitchEnabled() {
        return this.typeSwitchCheckBox.isSelected();
    }

    public boolean isXmlLogEnabled() {
        return this.logCheckBox.isSelected();
    }

    public String getLogLevel() {
        // Returned whether or not XML logging is enabled, so it only has meaning together with
        // isXmlLogEnabled.
        return (String) this.logLevelComboBox.getSelectedItem();
    }

    private void initGUI() {
        this.setName("ScriptExecutionOptionConfigPage"); //$NON-NLS-1$

        // initialize GUI widgets.
        mainPanel = new FormPanel();

        // Type setting.
        final FormPanel typePanel = new FormPanel();
        typeCheckBox = new JCheckBox();
        FormUtil.setTextWithMnemonic(typeCheckBox, Messages.getString("execoptionpage.select.type"));
        typePanel.append(typeCheckBox);
        final FormPanel typeSubPanel = new FormPanel();
        // Filled from the selectable display names, not the internal type strings that getType
        // returns.
        typeComboBox = new JComboBox(ExecutionTypes.getSelectableDisplayNames());
        typeComboBox.setEditable(true);
        typeSubPanel.append(Messages.getString("execoptionpage.type"), typeComboBox); //$NON-NLS-1$
        typeSwitchCheckBox = new JCheckBox();
        FormUtil.setTextWithMnemonic(typeSwitchCheckBox, Messages.getString("execoptionpage.enable.type.switch"));
        typeSubPanel.append(typeSwitchCheckBox);
        // Disabled at start to match the unchecked typeCheckBox; the listener below keeps them in
        // step from then on.
        SwingUtil.setEnabled(typeSubPanel, false);
        typePanel.append(typeSubPanel, 2);
        // ChangeListener also fires on programmatic setSelected, so the restore block enabling
        // typeCheckBox enables the sub-panel too.
        typeCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                final boolean typeSelectionEnabled = typeCheckBox.isSelected();
                SwingUtil.setEnabled(typeSubPanel, typeSelectionEnabled);
            }
        });

        // XML log setting.
        final FormPanel logPanel = new FormPanel();
        logCheckBox = new JCheckBox();
        FormUtil.setTextWithMnemonic(logCheckBox, Messages.getString("execoptionpage.enable.xmllog"));
        // On by default, which matches logLevelComboBox, since nothing disables it here.
        logCheckBox.setSelected(true);
        logPanel.append(logCheckBox);
        // Five levels offered, in this order.
        logLevelComboBox = new JComboBox(new String[] {ScriptRunnerExtensionalOption.LOG_NOTICE,
                ScriptRunnerExtensionalOption.LOG_INFO,
                ScriptRunnerExtensionalOption.LOG_FINFO,
                ScriptRunnerExtensionalOption.LOG_FINEST,
                ScriptRunnerExtensionalOption.LOG_DEBUG});
        logLevelComboBox.setName("ScriptExecutionOptionConfigPage.logLevelComboBox"); //$NON-NLS-1$
        // INFO is preselected for new tasks.
        logLevelComboBox.setSelectedItem(ScriptRunnerExtensionalOption.LOG_INFO);
        logPanel.append(logLevelComboBox, 2);
        // Through this listener, restoring a task with XML logging off also disables the level
        // combo box.
        logCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                final boolean xmlLogEnabled = logCheckBox.isSelected();
                SwingUtil.setEnabled(logLevelComboBox, xmlLogEnabled);
            }
        });

        mainPanel.append(typePanel);
        mainPanel.append(new JSeparator());
        mainPanel.append(logPanel);

        // Restore the settings if necessary.
        if (task != null) {
            final String type = task.getType();
            // A stored "default" maps back to an unchecked type box; any other value, even an
            // unknown one, turns it on.
            if ("default".equals(type)) {
                typeCheckBox.setSelected(false);
            } else {
                typeCheckBox.setSelected(true);
                // Because the combo box is editable, a display name outside the list is still
                // shown as the selection.
                typeComboBox.setSelectedItem(ExecutionTypes.toDisplayName(type));
            }

            typeSwitchCheckBox.setSelected(task.isTypeSwitchEnabled());
            logCheckBox.setSelected(task.isXMLLogEnabled());
            // Restored even while XML logging is off, so the old level comes back if the user
            // turns logging on.
            logLevelComboBox.setSelectedItem(task.getLogLevel());
        }
    }
}
