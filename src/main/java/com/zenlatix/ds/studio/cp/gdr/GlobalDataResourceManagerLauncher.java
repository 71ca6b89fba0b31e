/*
 * Opens the global resource manager as a single Studio window. The constructor takes its title,
 * icons and description from this package's bundle. createInternalFrame gets a UserManager proxy
 * from the logged-in shell, registers a SelectionService and a StudioService in a fresh
 * ServicesImpl, and passes both to the new manager frame.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.comp.selection.SelectionServiceImpl;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.service.StudioService;

/**
 * Opens the global resource manager of the control panel in a single window.
 */
public class GlobalDataResourceManagerLauncher extends SingleWindowLauncher {

	public GlobalDataResourceManagerLauncher(StudioManager sm, LaunchManager lm, StudioContext ctx) {
		// A key missing from the bundle shows as the key between '!' marks, not as an error.
		super(Messages.getString("title.gdrmanager"), sm, lm, ctx);
		setIcon(IconManager.getImage("icon.gdrmanager"));
		setSmallIcon(IconManager.getImage("icon.gdrmanager.small"));
		setLongDescription(Messages.getString("desc.gdrmanager"));
	}

	/**
	 * Builds the manager with the user manager proxy and the services its wizards' field editors
	 * look up (StudioService, SelectionService).
	 */
	protected DataSpiderInternalFrame createInternalFrame() throws Exception {
		// A failure here propagates out of createInternalFrame before any service or frame is
		// made.
		UserManager userManager = getStudioContext().getShell().getProxy(UserManager.class);
		ServicesImpl services = new ServicesImpl();
		services.register(SelectionService.class, new SelectionServiceImpl());
		// The StudioService shares this launcher's studio manager, context and launch manager.
		services.register(StudioService.class, new StudioServiceImpl(getStudioManager(), getStudioContext(), getLaunchManager()));
		return new GlobalDataResourceManager(getStudioManager(), getLaunchManager(), userManager, services);
	}
}
