/*
 * Launcher that opens a script designer window. The constructor sets the launcher's title and its
 * large and small icons from the studio resources. createInternalFrame builds a Mediator from the
 * launcher's parent frame, studio manager, context and launch manager, and wraps it in a new
 * ScriptDesigner.
 */
package com.zenlatix.ds.designer.launcher;

import com.zenlatix.ds.designer.Mediator;
import com.zenlatix.ds.designer.gui.ScriptDesigner;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class DesignerLauncher extends AbstractLauncher {

	public DesignerLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext studioContext) {
		super(Messages.getString("DesignerLauncher.ScriptDesigner"), studioManager, launchManager, studioContext);

		setIcon(studioContext.getStudioResources().getDesignerIcon());
		setSmallIcon(studioContext.getStudioResources().getDesignerWindowIcon());
	}

	@Override
	protected DataSpiderInternalFrame createInternalFrame() throws Exception {
		// Each call constructs its own Mediator, so every designer frame created here gets a
		// separate instance.
		Mediator mediator = new Mediator(0, getParentFrame(), getStudioManager(), getStudioContext(), getLaunchManager());
		return new ScriptDesigner(mediator);
	}
}
