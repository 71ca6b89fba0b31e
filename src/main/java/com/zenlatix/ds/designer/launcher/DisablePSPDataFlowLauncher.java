/*
 * Opens the PSP data flow configuration dialog for a set of projects, passing false as its last
 * argument. The launch's user object must be an Object array whose first slot holds the parent
 * internal frame and whose second holds a String array of repository paths. Each path is loaded
 * into a ProjectModel through the workspace and server service of a fresh Mediator, and the dialog
 * itself is returned as the internal frame.
 */
package com.zenlatix.ds.designer.launcher;

import com.zenlatix.ds.designer.Mediator;
import com.zenlatix.ds.designer.gui.dialog.PSPDataFlowConfDialog;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.service.StudioService;

/**
 * Launches the PSP data flow configuration dialog for disabling data flows
 * 
 */
public class DisablePSPDataFlowLauncher extends AbstractLauncher {
    /**
     * @param studioManager
     * @param launchManager
     * @param context
     */
    public DisablePSPDataFlowLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context)
            throws Exception {
        super("DisablePSPDataFlowLauncher", studioManager, launchManager, context);
    }

    @Override
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        Mediator mediator = new Mediator(0, getParentFrame(), getStudioManager(), getStudioContext(), getLaunchManager());
        
        StudioService studioService = mediator.getServices().find(StudioService.class);
        ContextService contextService = mediator.getServices().find(ContextService.class);
        ServerService serverService = mediator.getServices().find(ServerService.class);
        
        // A user object of any other shape fails these casts with a ClassCastException or an index
        // error; an empty path array yields a dialog with no models.
        DataSpiderInternalFrame parent = (DataSpiderInternalFrame)((Object[])getUserObject())[0];
        String[] paths = (String[])((Object[])getUserObject())[1];
        ProjectModel[] models = new ProjectModel[paths.length];
        for (int i = 0; i < paths.length; i++) {
            // Projects load in path order, so models[i] matches paths[i]; one failing load ends
            // the launch with its exception.
            models[i] = contextService.getWorkspace().loadProjectByRepositoryPath(serverService, paths[i], false);
        }
        
        PSPDataFlowConfDialog confDialog = new PSPDataFlowConfDialog(studioService, parent, models, false);
        
        setWindowLocationType(1);
        
        return confDialog;
    }
}
