/*
 * Wizard dialog that rolls the selected project back to a version chosen on a single
 * ProjectRestorePage. init builds that page. finish reads the project and the selected version
 * from it and asks for confirmation when team development is on. It then refuses while other users
 * hold locks under the project, and otherwise asks the workspace to restore the project from its
 * repository path. Each failing step shows an error dialog or returns false, which keeps the
 * wizard from finishing.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.LockInfo;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.service.StudioService;

import javax.swing.JOptionPane;

/**
 * Restores a project.
 */
public class ProjectRestoreDialog extends BasicWizardDialogPane
    implements ScriptDesignerConstants
{
    /**
     * Set in init and read in finish, so finish depends on init having succeeded.
     */
    private ProjectRestorePage configPage;


    @Override
    protected boolean init(BasicPageList list)
    {
        try
        {
            // The page constructor throws when no project is selected; the exception lands in the
            // catch below, which shows an error dialog and returns false.
            this.configPage = new ProjectRestorePage(getServices());
            list.append(this.configPage);

            return true;
        }
        catch (Exception e)
        {
            ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);
            return false;
        }
    }


    @Override
    protected boolean finish()
    {
        try
        {
            ProjectModel project = this.configPage.getProject();
            // Null when no version row is selected; the page enables its last button only while a
            // row is selected.
            String version = this.configPage.getSelectedVersion();

            // Lookups through find are not checked for null; a missing service ends in the
            // catch below.
            ServerService serverService =
                getServices().find(ServerService.class);

            StudioService studioService = getServices().find(StudioService.class);
            // Confirmation is asked only in team development mode. Any answer other than
            // YES_OPTION cancels the restore before anything is changed.
            if (studioService.getStudioContext().isTeamDevelopmentEnabled())
            {
                int ret = studioService.showConfirmationDialog(
                    Messages.getString("ProjectRestoreDialog.Confirmation.Title"), //$NON-NLS-1$
                    Messages.getString("ProjectRestoreDialog.Confirmation.Message")); //$NON-NLS-1$
                
                if (ret != JOptionPane.YES_OPTION)
                {
                    return false;
                }
            }
            
            // Locks held by other users under the project's repository path block the restore; a
            // null or empty array means there are none.
            LockInfo[] otherUserLocks =
                serverService.getLocksByOthers(project.getRepositoryPath());
            if (otherUserLocks != null && otherUserLocks.length > 0)
            {
                StringBuilder msg = new StringBuilder();
                msg.append(Messages.getString("ProjectRestoreDialog.ProjectIsLocked")); //$NON-NLS-1$
                // Each lock appends its script path, user name and lock date, each after its own
                // localized label and separated by comma text. Two locks therefore add two such
                // runs after the heading message.
                for (LockInfo lock : otherUserLocks)
                {
                    msg.append(Messages.getString("ProjectRestoreDialog.ScriptNameLabel") + lock.getScriptPath()); //$NON-NLS-1$
                    msg.append(", "); //$NON-NLS-1$
                    msg.append(Messages.getString("ProjectRestoreDialog.UserNameLabel")  + lock.getUserName()); //$NON-NLS-1$
                    msg.append(", "); //$NON-NLS-1$
                    msg.append(Messages.getString("ProjectRestoreDialog.DateLabel")  + lock.getLockedDate()); //$NON-NLS-1$
                }
    
                ErrorDialogUtil.showDialog(
                    this,
                    Messages.getString("ProjectRestoreDialog.ErrorDialog.Title"), //$NON-NLS-1$
                    msg.toString());
                return false;
            }

            
            ContextService contextService =
                getServices().find(ContextService.class);
            WorkspaceModel workspace = contextService.getWorkspace();
            // Reached only after the confirmation and the lock check pass; the workspace model
            // performs the restore and is given the server service it needs for it.
            workspace.restoreProjectByRepositoryPath(serverService,
                project.getRepositoryPath(),
                version, false);

            return true;
        }
        catch (Exception e)
        {
            // Failures are reported to the user and keep the dialog open.
            ErrorDialogUtil.showDialog(
                this,
                Messages.getString("ProjectRestoreDialog.ErrorDialog.Title"), //$NON-NLS-1$
                e.toString(),
                e);
            return false;
        }
    }
}
