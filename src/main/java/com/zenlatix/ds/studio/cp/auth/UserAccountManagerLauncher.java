/*
 * Registers the user-account tool with its title, icons and description. When asked to, it builds
 * the UserAccountManager frame. createInternalFrame gets the UserManager and DatabaseManager
 * proxies from the studio context's shell and passes them, with the studio and launch managers, to
 * the new frame.
 */
package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class UserAccountManagerLauncher extends SingleWindowLauncher {
    public UserAccountManagerLauncher(StudioManager studioManager,
            LaunchManager launchManager, StudioContext studioContext) {
        super(Messages.getString("title.useraccount"), studioManager, launchManager, studioContext) ; //$NON-NLS-1$
        setIcon(IconManager.getUserAccountIcon()) ;
        setSmallIcon(IconManager.getUserAccountSmallIcon()) ;
        setLongDescription(Messages.getString("desc.useraccount")) ; //$NON-NLS-1$
    }

    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        StudioContext context = getStudioContext() ;
        // Any failure in getting these proxies propagates out of createInternalFrame as its
        // declared Exception.
        UserManager userManager = context.getShell().getProxy(UserManager.class) ;
        DatabaseManager databaseManager = context.getShell().getProxy(DatabaseManager.class) ;
        
        return new UserAccountManager(getStudioManager(), getLaunchManager(),
                userManager, databaseManager) ;
    }
}
