/*
 * Wires the FTP server management endpoints when the servlet starts. Four named commands map to
 * handlers that start, stop, restart or report the FTP server, and one named resource maps to the
 * settings handler.
 */
package com.zenlatix.ds.kernel.modules.relayserver.ftpserver;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceRequestHandler;

import javax.servlet.ServletException;

public class FtpServerManagerServlet extends RelayServerServlet {

    @Override
    public void init() throws ServletException {
        // Registration is keyed by this servlet class. The string in each pair is the name a
        // request uses to reach that handler.
        RequestHandler.register(
                FtpServerManagerServlet.class,
                new KeyValue<CommandHandler>("startServer", new StartServerCommandHandler()),
                new KeyValue<CommandHandler>("stopServer", new StopServerCommandHandler()),
                new KeyValue<CommandHandler>("restartServer", new RestartServerCommandHandler()),
                new KeyValue<CommandHandler>("getServerStatus", new GetServerStatusCommandHandler())
         );

        ResourceRequestHandler.register(
                FtpServerManagerServlet.class,
                new KeyValue<ResourceCommandHandler>("config", new FTPConfigResourceHandler())
        );
    }

}
