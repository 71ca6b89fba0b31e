/*
 * Supplies the shared trigger launcher with the HULFT trigger's display name and its wizard
 * dialogs. It gets an unbound dialog for a new trigger, or a dialog bound to the given Task for
 * editing.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.hulft;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerDialogLauncher;

/**
 * 
 * <p>
 * This is HULFT JobID Trigger Dialog Launcher
 * </p>
 * 
 */
public class HulftTriggerDialogLauncher extends TriggerDialogLauncher {

    public HulftTriggerDialogLauncher(StudioManager studioManager, LaunchManager launchManager,
            StudioContext context) {
        super(Messages.getString("HulftTriggerCreationDialogLauncher.trigger.name"), studioManager, launchManager, context);
    }

    protected HulftTriggerWizardDialog createCreationDialog() {
        return HulftTriggerWizardDialog.createCreationDialog();
    }
    
    /**
     * The task is passed straight to the dialog, which edits that task rather than creating a new
     * one.
     */
    protected HulftTriggerWizardDialog createConfigDialog(Task task) {
        return HulftTriggerWizardDialog.createConfigDialog(task);
    }
}
