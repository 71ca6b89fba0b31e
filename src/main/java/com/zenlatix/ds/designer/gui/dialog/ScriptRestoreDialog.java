/*
 * Wizard dialog that restores the currently selected script to a chosen version. The page lists
 * the versions, and finish does the restore. When team development is on, finish first asks for
 * confirmation. It always refuses if another user holds a lock on the script. After the restore,
 * the new model's commit and conflict flags are set depending on whether the chosen version is the
 * latest one. Any exception in init or finish is shown to the user and ends with false.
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

public class ScriptRestoreDialog extends BasicWizardDialogPane implements ScriptDesignerConstants {

	private ScriptRestorePage configPage;

	@Override
	protected boolean init(BasicPageList list) {
		try {
            // The page constructor can throw, for example when no script is selected. In that case
            // the error is shown and init returns false.
            configPage = new ScriptRestorePage(getServices());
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
            String version = configPage.getSelectedVersion();
            ProjectModel project = script.getParentProject();
            StudioService studioService = getServices().find(StudioService.class);
            ServerService serverService = getServices().find(ServerService.class);
            // Confirmation is asked only in team-development mode. Any answer other than YES
            // cancels with false.
            if (studioService.getStudioContext().isTeamDevelopmentEnabled()) {
                if (studioService.showConfirmationDialog(Messages.getString("ScriptRestoreDialog.Confirmation.Title"), Messages.getString("ScriptRestoreDialog.Confirmation.Message")) //$NON-NLS-1$ //$NON-NLS-2$
                                != JOptionPane.YES_OPTION) {
                    return false;
                }
            }

            // A non-null lock means another user holds the script. Its user name and lock date are
            // added to the message, and the restore is refused.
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

            // The conflict flag is read from the script as it was before the restore, because the
            // flags are then set on the model that restoreScript returns.
            boolean beforeConflicting = script.isConflicting();
            ScriptModel restoredScript = project.restoreScript(script, version);
            if (studioService.getStudioContext().isTeamDevelopmentEnabled()) {
                // Restoring to the latest version clears the conflict state and marks the entry as
                // committed. For example, if the latest version is "5" and "5" was chosen, the
                // entry is not marked as uncommitted. Choosing "3" marks it as uncommitted and
                // carries over the earlier conflict flag.
                if (version.equals(restoredScript.getLatestVersion().getVersion())) {
                    restoredScript.resetConflictingState();
                    restoredScript.getScriptEntry().setNotCommitted(false);
                } else {
                    restoredScript.getScriptEntry().setNotCommitted(true);
                    restoredScript.getScriptEntry().setConflicting(beforeConflicting);
                }
            } else {
                // Without team development there are no commit or conflict flags to set, so the
                // restored script is only marked as modified.
                restoredScript.modified();
            }

            return true;
        } catch (Exception e) {
            // Any failure is reported to the user and ends with false, leaving the dialog open.
            ErrorDialogUtil.showDialog(this, MessageFormat.format(ERR_TITLE, ScriptModel.LABEL), MessageFormat.format(ERR_MESSAGE, ScriptModel.LABEL), e);
            return false;
        }
	}
}
