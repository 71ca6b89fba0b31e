/*
 * Opens the project document generation dialog for one project, whose repository path is the
 * launch's user object. A new Mediator supplies the workspace, server and selection services. The
 * project is loaded and then published as the current selection, and only after that is the dialog
 * initialized with the same services and asked for its internal frame.
 */
package com.zenlatix.ds.designer.launcher;

import com.zenlatix.ds.designer.Mediator;
import com.zenlatix.ds.designer.gui.dialog.ProjectDocumentGenerateDialog;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

/**
 * Launches the project document generation dialog
 * 
 */
public class DocumentGenerateLauncher extends AbstractLauncher {

    /**
     * @param studioManager
     * @param launchManager
     * @param context
     * @throws Exception the occurred exception 
     */
    public DocumentGenerateLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) throws Exception {
        super(Messages.getString("DocumentGenerateLauncher.ScriptDesigner"), studioManager, launchManager, context); //$NON-NLS-1$
    }

    @Override
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        Mediator mediator = new Mediator(0, getParentFrame(), getStudioManager(), getStudioContext(), getLaunchManager());        
        ContextService contextService = mediator.getServices().find(ContextService.class);
        SelectionService selectionService = mediator.getServices().find(SelectionService.class);        
        ServerService serverService = mediator.getServices().find(ServerService.class);        
        // A user object that is not a String fails this cast with a ClassCastException.
        String path = (String)getUserObject();
        // The project is loaded through the workspace and server service of this Mediator, so it
        // belongs to the same service set the dialog receives.
        ProjectModel model = contextService.getWorkspace().loadProjectByRepositoryPath(serverService, path, false);
        Selection selection = new Selection(model);
        // The selection is published before dialog.init, so it is already current in the shared
        // selection service when the dialog is initialized.
        selectionService.select(selection);
        ProjectDocumentGenerateDialog dialog = new ProjectDocumentGenerateDialog(true);
        dialog.init(mediator.getServices());
        
        return dialog.createInternalFrame();
    }
}
