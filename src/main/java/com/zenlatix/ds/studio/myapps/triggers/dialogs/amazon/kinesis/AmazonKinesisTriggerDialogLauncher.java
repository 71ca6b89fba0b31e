/*
 * Supplies the Amazon Kinesis trigger wizard to the generic trigger launcher: an empty wizard for
 * creating a trigger, or a wizard bound to an existing task for editing it, plus a localized name
 * and the studio managers for the superclass.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.amazon.kinesis;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerDialogLauncher;

public class AmazonKinesisTriggerDialogLauncher extends TriggerDialogLauncher{

	@Override
	protected AmazonKinesisTriggerWizardDialog createCreationDialog() {
		// Creation mode: the wizard holds no task, so finishing it adds a new task.
		return AmazonKinesisTriggerWizardDialog.createCreationDialog();
	}

	@Override
	protected AmazonKinesisTriggerWizardDialog createConfigDialog(Task task) {
		// Edit mode: finishing the wizard writes the page values back into this task.
		return AmazonKinesisTriggerWizardDialog.createConfigDialog(task);
	}

    public AmazonKinesisTriggerDialogLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
        super(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.new.name"), studioManager, launchManager, context);
    }
}
