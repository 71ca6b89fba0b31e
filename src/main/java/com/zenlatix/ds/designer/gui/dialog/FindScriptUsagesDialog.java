/*
 * Wraps a single FindScriptUsagesPage in a wizard dialog. If the page cannot be built, init shows
 * an error dialog and returns false. finish accepts without any further work, and the Cancel
 * button is removed, so the dialog is closed through the remaining buttons.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.jidesoft.dialog.ButtonPanel;

import javax.swing.JButton;

public class FindScriptUsagesDialog extends BasicWizardDialogPane {

    public FindScriptUsagesDialog() {
        super(Messages.getString("FindScriptUsagesDialog.Label"));
    }

    protected boolean init(BasicPageList list) {
        try {
            list.append(new FindScriptUsagesPage(getServices()));
            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this,
                    ScriptDesignerConstants.ERR_TITLE_INIT_DIALOG, ScriptDesignerConstants.ERR_MSG_INIT_DIALOG, e);
            return false;
        }
    }

    protected boolean finish() {
        return true;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel panel = super.createButtonPanel();
        // Looks up the button by its "CANCEL" name and removes it from the inherited button panel.
        panel.removeButton((JButton) panel.getButtonByName("CANCEL"));
        return panel;
    }

}
