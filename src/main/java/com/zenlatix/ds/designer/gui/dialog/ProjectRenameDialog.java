/*
 * Renames the currently selected project. init captures the selected project and seeds the page
 * with its current name. finish applies the page's new name to that same captured instance, so a
 * selection change in between does not redirect the rename. Any exception from setName is shown in
 * an error dialog and finish returns false.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

public class ProjectRenameDialog extends BasicWizardDialogPane {

    private ProjectRenamePage configPage;

    /**
     * Set in init and read in finish, so init must run first.
     */
    private ProjectModel project;

    public ProjectRenameDialog() {
        super(Messages.getString("ProjectRenameDialog.Title"));
    }

    @Override
    protected boolean init(BasicPageList list) {
        ContextService contextService = getServices().find(ContextService.class);
        project = contextService.getSelectedProject();
        configPage = new ProjectRenamePage(getServices(), project.getName());
        list.append(configPage);
        return true;
    }

    @Override
    protected boolean finish() {
        try {
            // The new name is applied exactly as the page returns it; any check on it is left to
            // setName.
            project.setName(configPage.getNewName());
            return true;
        } catch (Exception ex) {
            ErrorDialogUtil.showDialog(
                    this,
                    Messages.getString("ProjectRenameDialog.ErrorDialog.Title"),
                    Messages.getString("ProjectRenameDialog.ErrorDialog.Message"),
                    ex);
        }
        return false;
    }
}
