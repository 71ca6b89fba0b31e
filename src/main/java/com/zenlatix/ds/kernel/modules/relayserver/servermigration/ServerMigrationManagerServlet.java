/*
 * Binds the export and import command names to the handlers built by the migration factory, once
 * when the servlet starts.
 */
package com.zenlatix.ds.kernel.modules.relayserver.servermigration;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import javax.servlet.ServletException;

/**
 * ImportExport 와 관련된 Servlet
 */
public class ServerMigrationManagerServlet extends RelayServerServlet {

    @Override
    public void init() throws ServletException {
        // Each name gets one handler instance that all later requests share, which works because
        // the handlers keep no state.
        RequestHandler.register(ServerMigrationManagerServlet.class,
                new KeyValue<CommandHandler>("export", ServerMigrationHandlerFactory.exportHandler()),
                new KeyValue<CommandHandler>("import", ServerMigrationHandlerFactory.importHandler())
        );
    }
}
