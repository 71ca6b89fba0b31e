/*
 * Registers the log settings window with the Studio launcher framework. The constructor sets the
 * title, icons and long description from Messages and IconManager. createInternalFrame builds a
 * new DSLogConfigManager, passing a LoggingManager proxy from the context's shell and a root flag
 * taken from the current user through UserManager.
 */
package com.zenlatix.ds.studio.cp.dslog;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class DSLogConfigManagerLauncher extends SingleWindowLauncher {

    private final LaunchManager launchManager;
    
    public DSLogConfigManagerLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
        super(Messages.getString("title.manager", LocalSystem.getProductionAbbreviation()),  //$NON-NLS-1$
        		studioManager, launchManager, context);
        this.launchManager = launchManager;
        setIcon(IconManager.getImage("icon.manager")); //$NON-NLS-1$
        setSmallIcon(IconManager.getImage("icon.manager.small")); //$NON-NLS-1$
        setLongDescription(Messages.getString("desc.manager", LocalSystem.getProductionAbbreviation())); //$NON-NLS-1$
    }

    /**
     * The proxies are fetched from the shell when the frame is built; exceptions from them or from
     * the window constructor propagate to the launcher.
     */
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        StudioContext context = getStudioContext();
        LoggingManager loggingManager = context.getShell().getProxy(
                LoggingManager.class);
        
        UserManager userManager = context.getShell().getProxy(UserManager.class);
        // This flag decides whether the model's fields are enabled and whether edits can enable
        // Apply.
        boolean root = userManager.getUser().isRoot();
        
        return new DSLogConfigManager(getStudioManager(), loggingManager, root);
    }

}
