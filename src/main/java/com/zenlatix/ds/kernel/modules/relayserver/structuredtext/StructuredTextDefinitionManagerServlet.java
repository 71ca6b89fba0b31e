/*
 * Registers the structured text import and export command handlers for this servlet when it is
 * initialized.
 */
package com.zenlatix.ds.kernel.modules.relayserver.structuredtext;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import javax.servlet.ServletException;

public class StructuredTextDefinitionManagerServlet extends RelayServerServlet {

    @Override
    public void init() throws ServletException {
        // Each factory call builds one handler instance that then serves every request for that
        // command name.
        RequestHandler.register(StructuredTextDefinitionManagerServlet.class,
            new KeyValue<CommandHandler>("import",  ImportExportHandlerFactory.importHandler()),
            new KeyValue<CommandHandler>("export",  ImportExportHandlerFactory.exportHandler()));
    }
}
