/*
 * Opens the My Logs window: it sets the title and both icons from resources, builds a MyLogs
 * internal frame from the launcher's studio and launch managers when asked, and gives
 * "studio.mylog" as its help content id.
 */
package com.zenlatix.ds.studio.myapps.logs;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class MyLogsLauncher extends SingleWindowLauncher {

	public MyLogsLauncher(
		StudioManager studioManager, LaunchManager launchManager,
		StudioContext context)
	{
		super(Messages.getString("mylogs.title"), studioManager,
			launchManager, context);
		setIcon(IconManager.getImage("mylogs.icon"));
		setSmallIcon(IconManager.getImage("mylogs.icon.small"));
	}

	/**
	 * The frame gets the same managers that were passed to this launcher's constructor.
	 */
	protected DataSpiderInternalFrame createInternalFrame() throws Exception {
		return new MyLogs(getStudioManager(), getLaunchManager());
	}

    public String getHelpContentId() {
        return "studio.mylog";
    }
	
}
