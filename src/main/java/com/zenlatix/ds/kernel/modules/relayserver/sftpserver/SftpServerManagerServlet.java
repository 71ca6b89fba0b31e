/*
 * Registers, when the servlet is initialized, the command handlers and the resource handler that
 * manage the SFTP server, keyed by this servlet's class so its requests are dispatched by command
 * or resource name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.sftpserver;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceRequestHandler;

import javax.servlet.ServletException;

public class SftpServerManagerServlet extends RelayServerServlet {

    @Override
    public void init() throws ServletException {
        // Each of the four command names maps to one handler instance created here and reused for
        // every request; none of these handlers keeps fields.
        RequestHandler.register(SftpServerManagerServlet.class,
            new KeyValue<CommandHandler>("startServer", new StartServerCommandHandler()),
            new KeyValue<CommandHandler>("stopServer", new StopServerCommandHandler()),
            new KeyValue<CommandHandler>("restartServer", new RestartServerCommandHandler()),
            new KeyValue<CommandHandler>("getServerStatus", new GetServerStatusCommandHandler()));
        // The config resource serves both GET and POST of the server settings.
        ResourceRequestHandler.register(SftpServerManagerServlet.class,
            new KeyValue<ResourceCommandHandler>("config", new SFTPConfigResourceHandler()));
    }
}
