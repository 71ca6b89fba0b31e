package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.jidesoft.dialog.ButtonPanel;

import javax.swing.JButton;

/**
 * Wizard dialog holding a single BatchTestPage, which runs the test scripts of a test project and
 * writes their report. It has no cancel button: the page itself disables finishing while scripts run.
 */
public class BatchTestDialog extends BasicWizardDialogPane {

    private final ProjectModel project;

    public BatchTestDialog(ProjectModel project) {
        super(Messages.getString("BatchTestDialog.Title"));
        this.project = project;
    }

    /**
     * Returning false after showing the error dialog reports that the dialog could not be
     * initialized.
     */
    protected boolean init(BasicPageList list) {
        try {
            list.append(new BatchTestPage(project, getServices()));
            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this,
                    ScriptDesignerConstants.ERR_TITLE_INIT_DIALOG, ScriptDesignerConstants.ERR_MSG_INIT_DIALOG, e);
            return false;
        }
    }

    /**
     * Nothing is applied on finish, so finishing always succeeds; the page disables the finish
     * button itself while scripts are running.
     */
    protected boolean finish() {
        return true;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel panel = super.createButtonPanel();
        // The cast expects the button registered as "CANCEL" to be a JButton; with it removed, the
        // dialog offers no cancel while a batch may be running.
        panel.removeButton((JButton) panel.getButtonByName("CANCEL"));
        return panel;
    }

}
