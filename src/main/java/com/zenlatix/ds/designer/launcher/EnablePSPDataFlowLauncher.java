/*
 * Opens the PSP data flow configuration dialog with true as its last argument, for the projects
 * named in the launch's user object. That object must be an Object array holding the parent
 * internal frame at index 0 and a String array of repository paths at index 1. A fresh Mediator
 * provides the studio, workspace and server services; each path is loaded into a ProjectModel, and
 * the dialog is returned directly as the frame.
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
 * Launches the PSP data flow configuration dialog for enabling data flows
 * 
 */
public class EnablePSPDataFlowLauncher extends AbstractLauncher {
    /**
     * @param studioManager
     * @param launchManager
     * @param context
     * @throws Exception 
     */
    public EnablePSPDataFlowLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) throws Exception {
        super("EnablePSPDataFlowLauncher", studioManager, launchManager, context);
    }

    @Override
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        Mediator mediator = new Mediator(0, getParentFrame(), getStudioManager(), getStudioContext(), getLaunchManager());
        
        StudioService studioService = mediator.getServices().find(StudioService.class);
        ContextService contextService = mediator.getServices().find(ContextService.class);
        ServerService serverService = mediator.getServices().find(ServerService.class);
        
        // Any other user object shape fails these casts or the index access; a zero-length path
        // array gives a dialog with an empty model array.
        DataSpiderInternalFrame parent = (DataSpiderInternalFrame)((Object[])getUserObject())[0];
        String[] paths = (String[])((Object[])getUserObject())[1];
        ProjectModel[] models = new ProjectModel[paths.length];
        for (int i = 0; i < paths.length; i++) {
            // Loads keep path order, so models[i] comes from paths[i]; an exception from any load
            // stops the launch.
            models[i] = contextService.getWorkspace().loadProjectByRepositoryPath(serverService, paths[i], false);
        }
        
        PSPDataFlowConfDialog dialog = new PSPDataFlowConfDialog(studioService, parent, models, true);
        
        setWindowLocationType(1);
        
        return dialog;
    }
}
