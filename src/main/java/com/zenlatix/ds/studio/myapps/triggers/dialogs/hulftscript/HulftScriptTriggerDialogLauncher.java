/*
 * Passes the shared trigger dialog launcher a display name from the message bundle and two dialog
 * factories: a creation dialog with no task, and a configuration dialog bound to an existing task.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.hulftscript;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerDialogLauncher;

/**
 * トリガ作成･編集ダイアログ起動
 * 
 */
public class HulftScriptTriggerDialogLauncher extends TriggerDialogLauncher {

	/**
	 * コンストラクタ
	 * 
	 * @param studioManager
	 * @param launchManager
	 * @param context
	 */
	public HulftScriptTriggerDialogLauncher(StudioManager studioManager,
			LaunchManager launchManager, StudioContext context) {
		super(Messages.getString("launcher.name"), studioManager, launchManager,
				context);
	}

	/* (非 Javadoc)
	 * @see com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerDialogLauncher#createCreationDialog()
	 */
	@Override
	protected HulftScriptTriggerWizardDialog createCreationDialog() {
		// No task is passed, so the dialog's finish step builds and adds a new task.
		return HulftScriptTriggerWizardDialog.createCreationDialog();
	}

	/* (非 Javadoc)
	 * @see com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerDialogLauncher#createConfigDialog(com.zenlatix.ds.common.trigger.Task)
	 */
	@Override
	protected HulftScriptTriggerWizardDialog createConfigDialog(Task task) {
		// The dialog edits this task in place and sends it back as an update.
		return HulftScriptTriggerWizardDialog.createConfigDialog(task);
	}

}
