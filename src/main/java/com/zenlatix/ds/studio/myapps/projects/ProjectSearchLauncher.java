/*
 * Opens the project search window through the single-window launcher base class.
 * createInternalFrame builds a service registry holding a StudioService made from the launcher's
 * manager, context and launch manager, and passes it to ProjectSearchManager, which later looks
 * that service up to reach the search proxy.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.service.StudioService;

public class ProjectSearchLauncher extends SingleWindowLauncher {

	public ProjectSearchLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext studioContext) {
		super(Messages.getString("ProjectSearch.Title"), studioManager, launchManager, studioContext);
		setSmallIcon(IconManager.getImage("myprojects.search.icon.small"));
	}

	@Override
	protected DataSpiderInternalFrame createInternalFrame() throws Exception {
		ServicesImpl services = new ServicesImpl();
		// The search frame can only find StudioService because it is registered here before the
		// frame is built.
		services.register(StudioService.class, new StudioServiceImpl(getStudioManager(), getStudioContext(), getLaunchManager()));

		return new ProjectSearchManager(getStudioManager(), services);
	}

}
