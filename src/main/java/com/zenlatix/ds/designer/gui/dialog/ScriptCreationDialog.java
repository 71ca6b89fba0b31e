/*
 * Wizard dialog for creating a new script through a single ScriptCreationPage. On finish it reads
 * the target project, script path and parallel-streaming choice from the page and creates the
 * script in that project. It then sets up the script's default components and makes the new script
 * the current selection. Any exception is shown in an error dialog, and false is returned in place
 * of true.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.transaction.TXAttr;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

import java.text.MessageFormat;

public class ScriptCreationDialog extends BasicWizardDialogPane implements ScriptDesignerConstants {

    private ScriptCreationPage configPage;

    public ScriptCreationDialog() {
        super(createTitle(ScriptModel.LABEL, 0));
    }

    @Override
    protected boolean init(BasicPageList list) {
        try {
            // The page is built with the dialog's services and config type. A failure while
            // building it, such as an exception from the workspace or naming lookups, is reported
            // and makes init return false.
            configPage = new ScriptCreationPage(getServices(), getConfigType());
            list.append(configPage);
            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);
            return false;
        }
    }

    @Override
    protected boolean finish() {
        try {
            ProjectModel project = configPage.getTargetProject();
            String scriptPath = configPage.getScriptPath();
            // The path comes from getScriptPath and is relative to the project, such as
            // f1/f2/name.
            ScriptModel script = project.createScript(scriptPath, true);
            boolean parallelStreaming = configPage.isParallelStreaming();
            // The REQUIRED transaction attribute is applied only for parallel streaming scripts;
            // other scripts keep the default from createScript.
            if (parallelStreaming) {
                script.setParallelStreaming(configPage.isParallelStreaming());
                script.setTransactionAttribute(TXAttr.REQUIRED);
            }
            // Runs after the streaming and transaction settings are applied, so the default
            // components are set up on a script that already has those attributes.
            script.setupDefaultComponents();

            SelectionService selectionService = getServices().find(SelectionService.class);
            // Making the new script the active selection lets other views that follow
            // SelectionService show it.
            selectionService.activate(new Selection(script));

            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, MessageFormat.format(ERR_TITLE, ScriptModel.LABEL), MessageFormat.format(ERR_MESSAGE, ScriptModel.LABEL), e);
            return false;
        }
    }
}
