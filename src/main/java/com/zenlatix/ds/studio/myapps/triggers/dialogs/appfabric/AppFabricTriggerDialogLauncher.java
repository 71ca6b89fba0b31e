package com.zenlatix.ds.studio.myapps.triggers.dialogs.appfabric;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerDialogLauncher;

/**
 * Launches the creation and configuration dialogs of the AppFabric trigger.
 *
 */
public class AppFabricTriggerDialogLauncher extends TriggerDialogLauncher
{

	/**
	 * The default name passed up is a message-catalog lookup, so it follows the current locale
	 * rather than a fixed string.
	 */
	public AppFabricTriggerDialogLauncher(StudioManager studio, LaunchManager launch,
		StudioContext ctx)
	{
		super(Messages
			.getString("AppFabricTriggerCreationDialogLauncher.new.trigger.name"), studio, launch,
			ctx);
	}

	/**
	 * Creates the dialog used to create a new trigger.
	 * 
	 * @return TriggerWizardDialog
	 */
	protected AppFabricTriggerWizardDialog createCreationDialog()
	{
		// The returned dialog has no task, so saving it adds a new task instead of updating one.
		return AppFabricTriggerWizardDialog.createCreationDialog();
	}

	/**
	 * Creates the dialog used to edit an existing trigger.
	 * 
	 * @param task the task to edit
	 * @return TriggerWizardDialog
	 */
	protected AppFabricTriggerWizardDialog createConfigDialog(Task task)
	{
		// The given task is edited in place by the dialog and then passed to updateTask on finish.
		return AppFabricTriggerWizardDialog.createConfigDialog(task);
	}

}
