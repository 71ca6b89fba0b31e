/*
 * Starts the single-window My Services tool. The constructor sets its localized title and its
 * large and small icons, createInternalFrame builds a MyServices frame from the launcher's studio
 * and launch managers, and getHelpContentId names its help topic.
 */
package com.zenlatix.ds.studio.myapps.services;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class MyServicesLauncher extends SingleWindowLauncher {

	public MyServicesLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
		super(Messages.getString("myservices.title"), studioManager, launchManager, context);
		setIcon(IconManager.getImage("myservices.icon"));
		setSmallIcon(IconManager.getImage("myservices.icon.small"));
	}

	protected DataSpiderInternalFrame createInternalFrame() throws Exception {
		return new MyServices(getStudioManager(), getLaunchManager());
	}

	public String getHelpContentId() {
		return "studio.myservices";
	}

}
