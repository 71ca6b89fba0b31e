/*
 * Connects the SAP trigger wizard to the generic trigger dialog launcher, which calls back here
 * for either a blank creation dialog or one bound to an existing task.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.sap;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerDialogLauncher;

public class SapTriggerDialogLauncher extends TriggerDialogLauncher {

	public SapTriggerDialogLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
		super(Messages.getString("new.sap.trigger"), studioManager, launchManager, context);
	}

	@Override
	protected SapTriggerWizardDialog createCreationDialog() {
		return SapTriggerWizardDialog.createCreationDialog();
	}

	@Override
	protected SapTriggerWizardDialog createConfigDialog(Task task) {
		// The task is passed on as is, so the wizard's finish writes its edits into this same
		// object.
		return SapTriggerWizardDialog.createConfigDialog(task);
	}

}
