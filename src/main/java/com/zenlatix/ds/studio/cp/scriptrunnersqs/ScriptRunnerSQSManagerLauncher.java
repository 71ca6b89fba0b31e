/*
 * Adds the SQS script runner settings window to the Studio launcher. The constructor sets its
 * title, icons and description, and createInternalFrame builds a new settings frame.
 */
package com.zenlatix.ds.studio.cp.scriptrunnersqs;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class ScriptRunnerSQSManagerLauncher extends SingleWindowLauncher {
	public ScriptRunnerSQSManagerLauncher(StudioManager studioManager,
			LaunchManager manager,
			StudioContext context) 
	{
		super(Messages.getString("ScriptRunnerSQSManagerLauncher.main.title"),
				studioManager, manager, context);
		setIcon(ResourceManager.getIcon());
		setSmallIcon(ResourceManager.getSmallIcon());
		setLongDescription(Messages.getString("ScriptRunnerSQSManagerLauncher.main.description"));
	}
	@Override
	protected DataSpiderInternalFrame createInternalFrame() throws Exception {
		// The frame's constructor can throw while it gets the shell proxies, and that exception
		// propagates out of this method.
		return new ScriptRunnerSQSManager(getStudioManager());
	}
}
