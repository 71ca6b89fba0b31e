/*
 * Plugs the SAP BC trigger wizard into the generic trigger dialog launcher. The base class
 * receives the localized page name along with the managers and context. The two overrides choose
 * between a wizard that builds a new trigger and one bound to an existing task.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.sapbc;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerDialogLauncher;

public class SapBCTriggerDialogLauncher extends TriggerDialogLauncher {
	/**
	 * Create a new instance
	 * 
	 * @param manager
	 *            The {@link StudioManager}
	 */
	public SapBCTriggerDialogLauncher(final StudioManager manager, final LaunchManager appManager, final StudioContext context) {
		super(Messages.getString("page.trigger.name"), manager, appManager, context);
	}

	protected SapBCTriggerWizardDialog createCreationDialog() {
		return SapBCTriggerWizardDialog.createCreationDialog();
	}

	/**
	 * The task is handed through unchanged, so the wizard's finish step edits that task and its
	 * trigger in place instead of adding a new one.
	 */
	protected SapBCTriggerWizardDialog createConfigDialog(Task task) {
		return SapBCTriggerWizardDialog.createConfigDialog(task);
	}
}
