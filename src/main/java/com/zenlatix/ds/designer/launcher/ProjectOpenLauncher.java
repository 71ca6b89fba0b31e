/*
 * Opens the script designer in one of three ways, chosen by the type of the launch's user object.
 * A String is a repository path whose project is opened, and a ScriptExecutionTrace is replayed
 * through the run service's event players. Anything else, including null, gives a designer with
 * nothing loaded. Each case builds its own Mediator, and the trace case passes 1 instead of 0 as
 * its first argument. In both loading cases the designer frame is built before the project is
 * opened or the trace replayed.
 */
package com.zenlatix.ds.designer.launcher;

import com.zenlatix.ds.client.common.log.trace.ScriptExecutionTrace;
import com.zenlatix.ds.designer.DesignerScriptRunnerEventPlayer;
import com.zenlatix.ds.designer.Mediator;
import com.zenlatix.ds.designer.gui.ScriptDesigner;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ScriptRunService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

/**
 * Launches the script designer, opening a project or replaying an execution trace
 * 
 */
public class ProjectOpenLauncher extends AbstractLauncher {
    
    /**
     * @param studioManager
     * @param launchManager
     * @param context
     * @throws Exception the occurred exception 
     */
    public ProjectOpenLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) throws Exception {
        super(Messages.getString("ProjectOpenLauncher.ScriptDesigner"), studioManager, launchManager, context); //$NON-NLS-1$
    }

    @Override
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        Object userObject = getUserObject();
        
        // Example: a path String takes this branch; null fails both instanceof tests and reaches
        // the final else.
        if(userObject instanceof String) {
            Mediator mediator = new Mediator(0, getParentFrame(), getStudioManager(), getStudioContext(), getLaunchManager());
            // Created before the project loads; if loading throws, the exception propagates and
            // this frame is never returned.
            ScriptDesigner frame = new ScriptDesigner(mediator);
            openProject(mediator, (String) userObject);
            return frame;
        } else if(userObject instanceof ScriptExecutionTrace) {
            Mediator mediator = new Mediator(1, getParentFrame(), getStudioManager(), getStudioContext(), getLaunchManager());
            ScriptDesigner frame = new ScriptDesigner(mediator);
            // The replay runs inside createInternalFrame, after the frame exists but before it is
            // returned.
            replayLog(mediator, (ScriptExecutionTrace) userObject);
            return frame;
        } else {
            Mediator mediator = new Mediator(0, getParentFrame(), getStudioManager(), getStudioContext(), getLaunchManager());
            return new ScriptDesigner(mediator);
        }
    }
    
    private void openProject(Mediator mediator, String path)  throws Exception {
        ContextService contextService = mediator.getServices().find(ContextService.class);
        ServerService serverService = mediator.getServices().find(ServerService.class);
        
        // With team development enabled the project is loaded by its repository path; otherwise it
        // is restored by that path. Both calls pass false, and the returned model is discarded.
        if(getStudioContext().isTeamDevelopmentEnabled()) {
            contextService.getWorkspace().loadProjectByRepositoryPath(serverService, path, false);
        } else {
            contextService.getWorkspace().restoreProjectByRepositoryPath(serverService, path, false);
        }
    }
    
    private void replayLog(Mediator mediator, ScriptExecutionTrace log) throws Exception {
        ScriptRunService scriptRunService = mediator.getServices().find(ScriptRunService.class);
        DesignerScriptRunnerEventPlayer[] eventPlayers = scriptRunService.getScriptRunnerEventPlayers();
        
        // Every event player the run service offers is added before replay is called, once all of
        // them are attached.
        for(DesignerScriptRunnerEventPlayer eventPlayer : eventPlayers) {
            log.addEventPlayer(eventPlayer);
        }
        
        log.replay();
    }
}
