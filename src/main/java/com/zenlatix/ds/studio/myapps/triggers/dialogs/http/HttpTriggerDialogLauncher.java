/*
 * Gives the shared trigger launcher the HTTP trigger's display name and its wizard dialogs. It
 * gets an unbound dialog for creating a trigger, or one bound to an existing Task for editing it
 * in place.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.http;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerDialogLauncher;

public class HttpTriggerDialogLauncher extends TriggerDialogLauncher {
    
    public HttpTriggerDialogLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
        super(Messages.getString("page.trigger.name"), studioManager, launchManager, context);
    }

    protected HttpTriggerWizardDialog createCreationDialog() {
        return HttpTriggerWizardDialog.createCreationDialog();
    }
    
    protected HttpTriggerWizardDialog createConfigDialog(Task task) {
        return HttpTriggerWizardDialog.createConfigDialog(task);
    }
    
}
