/*
 * Connects the file-trigger wizard to the shared trigger launcher, passing the "launcher.name"
 * message as its name.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.file;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerDialogLauncher;

public class FileTriggerDialogLauncher extends TriggerDialogLauncher {

    public FileTriggerDialogLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext ctx) {
        super(Messages.getString("launcher.name"), studioManager, launchManager, ctx);
    }

    /**
     * Hook for creating a new file trigger, delegated to the wizard's static factory.
     */
    protected FileTriggerWizardDialog createCreationDialog() {
        return FileTriggerWizardDialog.createCreationDialog();
    }

    /**
     * Hook for editing an existing task; the task is handed to the wizard's factory as given.
     */
    protected FileTriggerWizardDialog createConfigDialog(Task task) {
        return FileTriggerWizardDialog.createConfigDialog(task);
    }

}
