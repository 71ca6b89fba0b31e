/*
 * Registers the environment variable manager as a single-window launcher with title, icons and
 * description. On demand it builds an EnvironmentManagerFrame from EnvironmentManager and
 * UserManager proxies taken from the studio context's shell.
 */
package com.zenlatix.ds.studio.cp.env;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

/**
 * This class launches the environment variables manager GUI.
 */
public class EnvironmentManagerFrameLauncher extends SingleWindowLauncher {
	
    /**
     * Kept so each frame can show its confirmation dialogs through it.
     */
    private final LaunchManager launchManager;
    
	public EnvironmentManagerFrameLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
		
        super(Messages.getString("title.envmanager"), studioManager, launchManager, context); //$NON-NLS-1$
        
        this.launchManager = launchManager;
        
		setIcon(IconManager.getImage("icon.envmanager")); //$NON-NLS-1$
        setSmallIcon(IconManager.getImage("icon.envmanager.small")); //$NON-NLS-1$
        // The description text is filled in with the product abbreviation from LocalSystem.
        setLongDescription(Messages.getString("desc.envmanager" //$NON-NLS-1$
                , LocalSystem.getProductionAbbreviation()));
	}
	
	/**
	 * Creates the environment variables manager frame.
	 */
	protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        
        StudioContext context = getStudioContext();
        // Fresh proxies are looked up each time a frame is created and passed straight to it.
        EnvironmentManager envManager = context.getShell().getProxy(EnvironmentManager.class);
        UserManager userManager = context.getShell().getProxy(UserManager.class);
        
        return new EnvironmentManagerFrame(getStudioManager(), envManager, userManager, launchManager);
	}
}
