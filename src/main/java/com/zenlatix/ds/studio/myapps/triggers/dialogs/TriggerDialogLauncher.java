/*
 * Base launcher that opens a trigger wizard as a dialog. It picks a creation dialog when there is
 * no user object and a configuration dialog when the user object is a Task, and throws for
 * anything else. It registers a StudioService in a new ServicesImpl, initializes the dialog with
 * it, then wraps the dialog in an internal frame tied to the current frame. A configuration frame
 * also gets the task id as its id. Subclasses provide the two dialog factories.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.service.StudioService;

/**
 * This is a super class for creating dialogs.
 */
public abstract class TriggerDialogLauncher extends AbstractLauncher {

    protected TriggerDialogLauncher(final String title,
            final StudioManager studioManager,
            final LaunchManager launchManager,
            final StudioContext context) {
        super(title, studioManager, launchManager, context);
        setDialog(true);
    }

    @Override
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        final Object userObject = getUserObject();
        BasicWizardDialogPane dialog;
        if (userObject == null) {
            dialog = createCreationDialog();
        } else if (userObject instanceof Task) {
            dialog = createConfigDialog((Task) userObject);
        } else {
            // Any other user-object type stops the launch here.
            throw new IllegalStateException("UserObject is not a " + Task.class);
        }
        // A new registry is made for each frame, holding only the StudioService.
        final ServicesImpl services = new ServicesImpl();
        services.register(StudioService.class, new StudioServiceImpl(getStudioManager(),
                getStudioContext(),
                getLaunchManager()));
        // The dialog must be initialized with services before its frame is created.
        dialog.init(services);
        final DataSpiderInternalFrame frame = dialog.createInternalFrame(getLaunchManager()
                .getCurrentInternalFrame());
        if (userObject != null) {
            // Only configuration frames get an id; creation frames keep whatever id they start
            // with.
            frame.setId(((Task) userObject).getTaskId());
        }
        return frame;
    }

    protected abstract <T extends BasicWizardDialogPane> T createCreationDialog();

    protected abstract <T extends BasicWizardDialogPane> T createConfigDialog(Task task);

}
