/*
 * Plugs the database-trigger wizard into the shared trigger launcher. The superclass gets its
 * display name from the "page.trigger.name" message, and the two factory hooks return either an
 * unbound wizard or one bound to an existing task.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.database;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerDialogLauncher;

public class DatabaseTriggerDialogLauncher extends TriggerDialogLauncher {

    public DatabaseTriggerDialogLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext ctx) {
        super(Messages.getString("page.trigger.name"), studioManager, launchManager, ctx);
    }

    protected DatabaseTriggerWizardDialog createCreationDialog() {
        return DatabaseTriggerWizardDialog.createCreationDialog();
    }

    protected DatabaseTriggerWizardDialog createConfigDialog(Task task) {
        return DatabaseTriggerWizardDialog.createConfigDialog(task);
    }
}
