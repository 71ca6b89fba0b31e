/*
 * Launcher that first shows a project creation dialog and opens a ScriptDesigner only after that
 * dialog closes without being cancelled. createInternalFrame builds one Mediator, gives its
 * services to the dialog and returns the dialog's internal frame, marked as a dialog, as the
 * window to show. A close listener then builds the designer from that same Mediator, so the
 * designer works with the services the dialog was initialized with.
 */
package com.zenlatix.ds.designer.launcher;

import com.zenlatix.ds.designer.Mediator;
import com.zenlatix.ds.designer.PerformanceMeter;
import com.zenlatix.ds.designer.gui.ScriptDesigner;
import com.zenlatix.ds.designer.gui.dialog.ProjectConfigDialog;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class ProjectCreationDialogLauncher extends AbstractLauncher {

	public ProjectCreationDialogLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext studioContext) throws Exception {
		super(Messages.getString("ProjectCreationDialogLauncher.CreateProject"), studioManager, launchManager, studioContext);

		setIcon(studioContext.getStudioResources().getNewProjectIcon());
		setSmallIcon(studioContext.getStudioResources().getNewProjectSmallIcon());
	}

	@Override
	protected DataSpiderInternalFrame createInternalFrame() throws Exception {
		final Mediator mediator = new Mediator(0, getParentFrame(), getStudioManager(), getStudioContext(), getLaunchManager());

		// show creation dialog
		final ProjectConfigDialog dialog = ProjectConfigDialog.createCreationDialog();
		dialog.init(mediator.getServices());
		final DataSpiderInternalFrame owner = dialog.createInternalFrame();

		owner.addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosed(InternalFrameEvent e) {
				// A cancelled dialog returns here, so no designer is created and no timing is
				// recorded.
				if (dialog.isCancelled()) {
					return;
				}

				// The start and end times bracket both constructing the designer and showing it.
				PerformanceMeter.setStartTime("Initializing Designer", System.currentTimeMillis());

				// show designer
				ScriptDesigner scriptDesigner = new ScriptDesigner(mediator);

				getLaunchManager().showInternalFrame(scriptDesigner, 1);

				PerformanceMeter.setEndTime(System.currentTimeMillis());

				// Once the designer is shown, the service's current selection is activated again
				// through the same Mediator's services.
				SelectionService selectionService = mediator.getServices().find(SelectionService.class);
				selectionService.activate(selectionService.getCurrent());
			}
		});

		setWindowLocationType(1);
		setDialog(true);

		return owner;
	}

}
