/*
 * Opens the global resource search as a single-window tool. The constructor sets its title and
 * small icon. When the frame is needed, it gets a service registry holding a StudioService built
 * from this launcher's managers and context, which is passed to GlobalResourceSearchManager.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.service.StudioService;

public class GlobalResourceSearchLauncher extends SingleWindowLauncher {

    public GlobalResourceSearchLauncher(StudioManager sm, LaunchManager lm, StudioContext ctx) {
        super(Messages.getString("GlobalResourceSearch.Title"), sm, lm, ctx);
        setSmallIcon(IconManager.getImage("icon.gdrmanager.search"));
    }

    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        ServicesImpl services = new ServicesImpl();
        // Each call builds its own registry. The search manager later looks up StudioService here
        // to reach the shell, so this registration is what makes its searches and wizard work.
        services.register(StudioService.class, new StudioServiceImpl(getStudioManager(), getStudioContext(), getLaunchManager()));
        return new GlobalResourceSearchManager(getStudioManager(), getLaunchManager(), services);
    }
}
