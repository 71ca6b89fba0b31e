/*
 * Opens the trigger search window through the single-window launcher. Building its frame registers
 * a StudioService, made from this launcher's studio manager, context and launch manager, in a new
 * service registry handed to TriggerSearchManager.
 */
package com.zenlatix.ds.studio.myapps.triggers;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.service.StudioService;

public class TriggerSearchLauncher extends SingleWindowLauncher {

	public TriggerSearchLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
		super(Messages.getString("TriggerSearch.Title"), studioManager, launchManager, context);
		setSmallIcon(IconManager.getImage("mytriggers.search.icon.small"));
	}
	
	@Override
	protected DataSpiderInternalFrame createInternalFrame() throws Exception{
		// A new registry is built each time a frame is created, so frames do not share registered
		// services.
		ServicesImpl services = new ServicesImpl();
		services.register(StudioService.class, new StudioServiceImpl(getStudioManager(), getStudioContext(), getLaunchManager()));
		return new TriggerSearchManager(getStudioManager(), services);
	}

}
