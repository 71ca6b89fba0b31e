/*
 * Plugs the web-services trigger into the generic trigger launcher. The superclass receives the
 * localized page name and the studio managers. Its two factory hooks return either a blank
 * creation wizard or a wizard bound to an existing task.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.ws;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerDialogLauncher;

public class WebServicesTriggerDialogLauncher extends TriggerDialogLauncher {

	public WebServicesTriggerDialogLauncher(StudioManager sm,
		LaunchManager launchManager, StudioContext context) {

		// The page name is looked up from this package's message bundle by key, not hard-coded.
		super(Messages.getString("page.trigger.name"), sm, launchManager,
			context);
	}

	@Override
	protected WebServicesTriggerWizardDialog createCreationDialog() {
		return WebServicesTriggerWizardDialog.createCreationDialog();
	}

	@Override
	protected WebServicesTriggerWizardDialog createConfigDialog(Task task) {
		return WebServicesTriggerWizardDialog.createConfigDialog(task);
	}
}
