/*
 * Provides the single-window launcher for the mount manager. The constructor sets its title, large
 * and small icons, and a long description that embeds the production abbreviation;
 * createInternalFrame builds the window when the launcher is opened.
 */
package com.zenlatix.ds.studio.cp.mount;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class MountManagerLauncher extends SingleWindowLauncher {

    public MountManagerLauncher(StudioManager studioManager, 
            LaunchManager launchManager, StudioContext context) {
        super(Messages.getString("title.mountmanager"), studioManager, 
                launchManager, context);

        setIcon(IconManager.getMountManagerIcon());
        setSmallIcon(IconManager.getMountManagerSmallIcon());
        setLongDescription(
                Messages.getString("desc.mountmanager", 
                        LocalSystem.getProductionAbbreviation()));
    }

    @Override
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        StudioContext context = getStudioContext();
        // The FileManager is looked up as a proxy from the shell of the current studio context and
        // handed to MountManager together with the studio manager.
        FileManager fileManager = 
            context.getShell().getProxy(FileManager.class);
        
        return new MountManager(getStudioManager(), fileManager);
    }

}
