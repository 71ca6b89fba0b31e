/*
 * Opens a project chosen on ProjectOpenPage and makes it the current selection. finish() takes the
 * name and repository path from the page and checks through the shell's FileManager proxy that the
 * path exists. It then gets the project from the workspace and publishes it through
 * SelectionService. With team development the project is loaded by repository path, otherwise it
 * is restored. Any exception, including one thrown by the page's getProjectPath, is shown in an
 * error dialog and finish returns false.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.service.StudioService;

public class ProjectOpenDialog extends BasicWizardDialogPane {

    private ProjectOpenPage configPage;

    public ProjectOpenDialog() {
        super(Messages.getString("ProjectOpenDialog.Title"));
        setName("ProjectOpenDialog");
    }

    @Override
    protected boolean init(BasicPageList list) {
        // The page gets this dialog so that a double-click in its recent list can trigger the
        // dialog's finish action.
        configPage = new ProjectOpenPage(this, getServices());
        list.append(configPage);
        return true;
    }

    @Override
    protected boolean finish() {
        try {
            String projectName = configPage.getProjectName();
            String projectPath = configPage.getProjectPath();
            ContextService contextService = getServices().find(
                    ContextService.class);

            StudioService studioService = getServices().find(StudioService.class);
            FileManager fileManager = studioService.getShell().getProxy(
                    FileManager.class);
            ServerService srv = getServices().find(ServerService.class);

            // A missing path stops the open before the workspace is touched; the message is built
            // from two localized parts with the project name and path spliced in.
            if (!fileManager.exists(projectPath)) {
                ErrorDialogUtil.showDialog(
                        this,
                        Messages.getString("ProjectOpenDialog.ErrorDialog.ProjectNotFound.Title"),
                        Messages.getString("ProjectOpenDialog.ErrorDialog.ProjectNotFound.Message.1")
                                + projectName
                                + Messages
                                        .getString("ProjectOpenDialog.ErrorDialog.ProjectNotFound.Message.2") +
                                projectPath);
                return false;
            }

            WorkspaceModel workspace = contextService.getWorkspace();
            ProjectModel project = null;
            // Both branches pass false as the last argument and return the ProjectModel that is
            // then selected.
            if (studioService.getStudioContext().isTeamDevelopmentEnabled()) {
                project = workspace.loadProjectByRepositoryPath(srv, projectPath, false);
            } else {
                project = workspace.restoreProjectByRepositoryPath(srv, projectPath, false);
            }
            SelectionService selectionService = getServices().find(
                    SelectionService.class);
            // Selecting the loaded project is the last step, so a failure anywhere earlier leaves
            // the current selection unchanged.
            selectionService.select(new Selection(project));
            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, Messages.getString("ProjectOpenDialog.ErrorDialog.Title"),
                    Messages
                            .getString("ProjectOpenDialog.ErrorDialog.Message"), e);
        }
        return false;
    }
}
