/*
 * Shows a project open dialog and, once that dialog closes without being cancelled, opens a script
 * designer on the same Mediator. Because the dialog and the designer share one service set, the
 * selection that is current when the dialog closes is reactivated after the designer is shown. The
 * returned frame is the dialog's internal frame, marked as a dialog before it is returned.
 */
package com.zenlatix.ds.designer.launcher;

import com.zenlatix.ds.designer.Mediator;
import com.zenlatix.ds.designer.gui.ScriptDesigner;
import com.zenlatix.ds.designer.gui.dialog.ProjectOpenDialog;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Project open dialog launcher
 * 
 */
public class ProjectOpenDialogLauncher extends AbstractLauncher {

    /**
     * @param studioManager
     * @param launchManager
     * @param context
     * @throws Exception the occurred exception 
     */
    public ProjectOpenDialogLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) throws Exception {
        super(Messages.getString("ProjectOpenDialogLauncher.OpenProject"), studioManager, launchManager, context); //$NON-NLS-1$
        setIcon(context.getStudioResources().getOpenProjectIcon());
        setSmallIcon(context.getStudioResources().getOpenProjectSmallIcon());
    }

    @Override
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        // Declared final so the close listener can reuse this Mediator, and its services, for the
        // designer.
        final Mediator mediator = new Mediator(0, getParentFrame(), getStudioManager(), getStudioContext(), getLaunchManager());
        final ProjectOpenDialog dialog = new ProjectOpenDialog();
        dialog.init(mediator.getServices());
        
        DataSpiderInternalFrame frame = dialog.createInternalFrame();
        // The listener acts on close, not on open, so the designer is created only after the
        // dialog frame has closed.
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            /* (non-Javadoc)
             * @see javax.swing.event.InternalFrameAdapter#internalFrameClosed(javax.swing.event.InternalFrameEvent)
             */
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                // A cancelled dialog opens nothing; only a close without cancelling goes on to the
                // designer.
                if(dialog.isCancelled()) {
                    return;
                }
                
                ScriptDesigner scriptDesigner = new ScriptDesigner(mediator);
                // The designer is shown before the selection is activated, so activation happens
                // with the designer frame already on screen.
                getLaunchManager().showInternalFrame(scriptDesigner, 1);
                
                SelectionService selectionService = mediator.getServices().find(SelectionService.class);
                // Reactivates whatever selection is current in the shared service instead of
                // choosing a new one.
                selectionService.activate(selectionService.getCurrent());
            }
        });
        
        setWindowLocationType(1);
        setDialog(true);
        
        return frame;
    }

}
