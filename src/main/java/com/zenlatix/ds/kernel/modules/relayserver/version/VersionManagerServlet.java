/*
 * When the servlet initialises, registers this servlet class's command handlers with
 * RequestHandler. "getComponentInfo" maps to the component-info handler and "getPatchList" to the
 * patch-list handler. Each init call creates fresh handler instances.
 */
package com.zenlatix.ds.kernel.modules.relayserver.version;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import javax.servlet.ServletException;

public class VersionManagerServlet extends RelayServerServlet {
    @Override
    public void init() throws ServletException {
        RequestHandler.register(VersionManagerServlet.class,
                new KeyValue<CommandHandler>("getComponentInfo", new GetComponentInfoCommandHandler()),
                new KeyValue<CommandHandler>("getPatchList", new GetPatchListCommandHandler()));
    }
}
