/*
 * Launches the schedule trigger dialog: it passes a localized title and the studio collaborators
 * to TriggerDialogLauncher, and its two factory overrides supply the wizard dialog, blank for a
 * new trigger or seeded from an existing task for configuration.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.schedule;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerDialogLauncher;

public class ScheduleTriggerDialogLauncher extends TriggerDialogLauncher {

    /**
     * Constructor.
     *
     * @param studioManager
     * @param launchManager
     * @param context
     */
    public ScheduleTriggerDialogLauncher(
            final StudioManager studioManager,
            final LaunchManager launchManager,
            final StudioContext context) {
        super(Messages.getString("new.schedule.trigger"), studioManager, launchManager, context);//$NON-NLS-1$
    }

    /** {@inheritDoc} */
    @Override
    protected ScheduleTriggerWizardDialog createCreationDialog() {

        return ScheduleTriggerWizardDialog.createCreationDialog();
    }

    /** {@inheritDoc} */
    @Override
    protected ScheduleTriggerWizardDialog createConfigDialog(final Task task) {

        // The task passed here is the one whose trigger the dialog's shared components read their
        // initial values from.
        return ScheduleTriggerWizardDialog.createConfigDialog(task);
    }
}
