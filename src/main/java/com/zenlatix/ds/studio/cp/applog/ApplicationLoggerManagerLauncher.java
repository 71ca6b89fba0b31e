/*
 * Registers the launcher for the application logger manager window and builds that window on
 * demand. The constructor takes its title, icons and long description from the message and icon
 * bundles. createInternalFrame fetches the logging, user, file and system manager proxies from the
 * studio shell. It then registers a selection service and a studio service in a fresh service
 * registry. It decides whether the NT event log is offered from the os.name property reported by
 * the system manager, and hands all of these to ApplicationLoggerManager.
 */
package com.zenlatix.ds.studio.cp.applog;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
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

public class ApplicationLoggerManagerLauncher extends SingleWindowLauncher {
	/**
	 * Kept here as well as passed to the superclass so createInternalFrame can give the same
	 * launch manager to ApplicationLoggerManager.
	 */
	private final LaunchManager launchManager;

	public ApplicationLoggerManagerLauncher(StudioManager studioManager,
			LaunchManager launchManager, StudioContext studioContext) {
		super(Messages.getString("title.apploggermgr"), studioManager,
				launchManager, studioContext);
		this.launchManager = launchManager;
		setIcon(IconManager.getImage("icon.apploggermgr"));
		setSmallIcon(IconManager.getImage("icon.apploggermgr.small"));
		setLongDescription(Messages.getString("desc.apploggermgr"));
	}

	@Override
	protected DataSpiderInternalFrame createInternalFrame() throws Exception {
		// field editors created in ConfigApplicationLoggerPage are initialized
		// with these services, so register every service they may reference
		StudioContext studioContext = this.getStudioContext();
		LoggingManager loggingMgr = studioContext
				.getShell().getProxy(LoggingManager.class);
		UserManager userMgr = studioContext.getShell()
				.getProxy(UserManager.class);
		FileManager fileManager = studioContext.getShell().getProxy(FileManager.class);
		ServicesImpl services = new ServicesImpl();
		services.register(SelectionService.class,
				new SelectionServiceImpl());
		// The studio service wraps the same studio manager, context and launch manager this
		// launcher was built with.
		services.register(StudioService.class, new StudioServiceImpl(
				this.getStudioManager(), this.getStudioContext(),
				this.getLaunchManager()));
		SystemManager systemManager = studioContext
				.getShell().getProxy(SystemManager.class);
		// Evaluated each time a frame is created, from the properties the system manager proxy
		// reports at that moment.
		boolean supportsNTEventLog = supportsNTEventLog(systemManager);
		return new ApplicationLoggerManager(getStudioManager(), fileManager,
				loggingMgr, userMgr, launchManager, services, supportsNTEventLog);
	}

	private boolean supportsNTEventLog(final SystemManager systemManager) {
		String os_name = systemManager.getProperties().getProperty("os.name");
		// Checked before toLowerCase, which would throw on a null value, so a missing or blank
		// os.name stops frame creation here.
		Assert.notNullNorBlank(os_name, "System.getProperty(\"os.name\")");
		// Case-insensitive prefix test: "Windows 10" becomes "windows 10" and passes, while
		// "Linux" fails.
		boolean supports = os_name.toLowerCase().startsWith("windows");
		// An unsupported system is not an error; it is only logged at the finest level and false
		// is returned.
		if (!supports) {
			Res.studio().finest(
					"NTEventLog isnot supported on this operation system.["
							+ os_name + "]");
		}
		return supports;
	}
}
