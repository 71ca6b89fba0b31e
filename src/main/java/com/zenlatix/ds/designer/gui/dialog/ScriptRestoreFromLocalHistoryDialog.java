/*
 * Wizard dialog that restores the currently selected script from one of its local history entries.
 * Unlike the version restore, finish always asks for confirmation. It then refuses if another user
 * holds a lock. It restores through the project and marks the result as not committed, keeping the
 * conflict flag the script had before. Errors are shown to the user and end with false.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.service.LockInfo;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.service.StudioService;

import javax.swing.JOptionPane;
import java.text.MessageFormat;

public class ScriptRestoreFromLocalHistoryDialog extends BasicWizardDialogPane implements ScriptDesignerConstants {

	private ScriptRestoreFromLocalHistoryPage configPage;

	@Override
	protected boolean init(BasicPageList list) {
		try {
            // A failing page constructor, such as when no script is selected, is reported here and
            // init returns false.
            configPage = new ScriptRestoreFromLocalHistoryPage(getServices());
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
            ScriptModel script = configPage.getScript();
            // This is the raw history string chosen on the page. The finish button is enabled only
            // while a row is selected.
            String history = configPage.getSelectedHistory();
            ProjectModel project = script.getParentProject();
            ServerService serverService = getServices().find(ServerService.class);
            StudioService studioService = getServices().find(StudioService.class);
            // The confirmation uses the same message keys as the version restore dialog. Any
            // answer but YES cancels.
            if (studioService.showConfirmationDialog(Messages.getString("ScriptRestoreDialog.Confirmation.Title"), Messages.getString("ScriptRestoreDialog.Confirmation.Message")) //$NON-NLS-1$ //$NON-NLS-2$
                            != JOptionPane.YES_OPTION) {
                return false;
            }

            // If another user holds a lock on the script, that user and the lock date are shown,
            // and nothing is restored.
            LockInfo otherUserLock = serverService.getLockByOthers(project.getRepositoryPath(), script);
            if (otherUserLock != null) {
                StringBuilder msg = new StringBuilder();
                msg.append(Messages.getString("ScriptRestoreDialog.ErrorDialog.LockedByOtherUser.Message.1")); //$NON-NLS-1$
                msg.append(Messages.getString("ScriptRestoreDialog.ErrorDialog.LockedByOtherUser.Message.2") + otherUserLock.getUserName()); //$NON-NLS-1$
                msg.append(Messages.getString("ScriptRestoreDialog.ErrorDialog.LockedByOtherUser.Message.3")); //$NON-NLS-1$
                msg.append(Messages.getString("ScriptRestoreDialog.ErrorDialog.LockedByOtherUser.Message.4") + otherUserLock.getLockedDate()); //$NON-NLS-1$
                ErrorDialogUtil.showDialog(this, Messages.getString("ScriptRestoreDialog.ErrorDialog.LockedByOtherUser.Title"), msg.toString()); //$NON-NLS-1$
                return false;
            }

            // The flag is read before the restore and copied onto the entry that
            // restoreScriptFromLocalHistory returns.
            boolean beforeConflicting = script.isConflicting();
            ScriptModel restoredScript = project.restoreScriptFromLocalHistory(script, history);
            // A local history restore is always treated as an uncommitted change, whatever entry
            // was chosen.
            restoredScript.getScriptEntry().setNotCommitted(true);
            restoredScript.getScriptEntry().setConflicting(beforeConflicting);

            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, MessageFormat.format(ERR_TITLE, ScriptModel.LABEL), MessageFormat.format(ERR_MESSAGE, ScriptModel.LABEL), e);
            return false;
        }
	}
}
