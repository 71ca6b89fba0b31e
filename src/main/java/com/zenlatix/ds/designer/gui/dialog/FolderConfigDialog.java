/*
 * Wizard dialog with a single FolderConfigPage that, on finish, creates a folder in the project
 * and path chosen on that page and then makes the new folder the current selection. The config
 * type, 0 from createCreationDialog and 1 from createEditDialog, picks the title and is passed on
 * to the page and to createFolder. A failure in either step is shown in an error dialog and
 * reported as false.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.FolderModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

import java.text.MessageFormat;

/**
 * The dialog used for the configuration of a folder.
 * 
 */

public class FolderConfigDialog extends BasicWizardDialogPane implements ScriptDesignerConstants {

    private FolderConfigPage configPage;

    private FolderConfigDialog(int configType) {
        super(createTitle(FolderModel.LABEL, configType));
        setConfigType(configType);
    }

    public static FolderConfigDialog createCreationDialog() {
        return new FolderConfigDialog(0);
    }

    public static FolderConfigDialog createEditDialog() {
        return new FolderConfigDialog(1);
    }

    protected boolean init(BasicPageList list) {
        try {
            // configPage is assigned only here and read again in finish, so finish depends on init
            // having succeeded.
            configPage = new FolderConfigPage(getServices(), getConfigType());
            list.append(configPage);
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);
            return false;
        }
        return true;
    }

    protected boolean finish() {
        try {
            ProjectModel project = configPage.getTargetProject();
            String path = configPage.getFolderPath();
            String name = configPage.getFolderName();

            // The third argument is true only for the creation dialog, config type 0.
            FolderModel folder = project.createFolder(path, name, getConfigType() == 0);

            // The new folder becomes the current Selection of the SelectionService found in the
            // dialog's services.
            SelectionService selectionService = getServices().find(SelectionService.class);
            selectionService.select(new Selection(folder));
        } catch (Exception e) {
            // ERR_TITLE and ERR_MESSAGE are MessageFormat patterns, filled here with the folder
            // label.
            ErrorDialogUtil.showDialog(this, MessageFormat.format(ERR_TITLE, FolderModel.LABEL),
                MessageFormat.format(ERR_MESSAGE, FolderModel.LABEL), e);
            return false;
        }
        return true;
    }
}
