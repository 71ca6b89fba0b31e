/*
 * Opens the wizard that creates a new AppFabric trigger. No task or user object is read here: a
 * fresh service registry carrying a studio service is handed to the creation wizard. The wizard is
 * then shown in an internal frame parented on the launch manager's current frame.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.appfabric;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.service.StudioService;

public class AppFabricTriggerCreationDialogLauncher extends AbstractLauncher {

    public AppFabricTriggerCreationDialogLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
        super(Messages.getString("AppFabricTriggerCreationDialogLauncher.new.trigger.name"), studioManager, launchManager, context);
        super.setDialog(true);
    }

    @Override
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {

        ServicesImpl services = new ServicesImpl();
        services.register(StudioService.class, new StudioServiceImpl(getStudioManager(), getStudioContext(), getLaunchManager()));
        // The creation dialog takes no task. It must be initialised with the registry before its
        // frame is built, and the frame is given no id.
        AppFabricTriggerWizardDialog dialog = AppFabricTriggerWizardDialog.createCreationDialog();
        dialog.init(services);
        return dialog.createInternalFrame(getLaunchManager().getCurrentInternalFrame());
    }

}
