/*
 * Opens the global schema manager frame. It does not create a Mediator; it builds its own service
 * registry, holding a new selection service, a studio service over this launcher's studio manager,
 * context and launch manager, and a server service over the context's shell. It hands that
 * registry to the frame together with the shell's UserManager proxy.
 */
package com.zenlatix.ds.designer.launcher;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.designer.ServerServiceImpl;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.comp.selection.SelectionServiceImpl;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.cp.gs.GlobalSchemaManagerFrame;
import com.zenlatix.ds.studio.service.StudioService;

/**
 * Global Schema Manager Launcher
 * 
 */
public class GlobalSchemaManagerLauncher extends SingleWindowLauncher {
    /**
     * @param studioManager
     * @param launchManager
     * @param context
     */
    public GlobalSchemaManagerLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
        // Title, long description and both icons come from messages and studio resources at
        // construction, before any frame is created.
        super(Messages.getString("GlobalSchemaManagerLauncher.Title"), studioManager, launchManager, context);
        setLongDescription(Messages.getString("GlobalSchemaManagerLauncher.LongDesctiption"));
        setIcon(context.getStudioResources().getGlobalSchemaIcon());
        setSmallIcon(context.getStudioResources().getGlobalSchemaSmallIcon());
    }

    @Override
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        StudioContext context = getStudioContext();
        // The user manager proxy and the server service below both use the same shell from the
        // studio context.
        UserManager userManager = context.getShell().getProxy(UserManager.class);
        // A fresh registry is built on every call, so each frame created here gets its own
        // services.
        ServicesImpl services = new ServicesImpl();
        services.register(SelectionService.class, new SelectionServiceImpl());
        services.register(StudioService.class, new StudioServiceImpl(getStudioManager(), getStudioContext(), getLaunchManager()));
        services.register(ServerService.class, new ServerServiceImpl(context.getShell(), 0));
        return new GlobalSchemaManagerFrame(getStudioManager(), userManager, services);
    }

}
