/*
 * Servlet for global schema commands. On init it registers, under this servlet class, a table that
 * maps each command name a client sends to the handler that serves it.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalschema;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import javax.servlet.ServletException;

public class GlobalSchemaManagerServlet extends RelayServerServlet {

	@Override
	public void init() throws ServletException {
		// The string keys must match the command names clients send. Note that
		// "updateGlobalSchema" is served by UpdateGlobalSchemasCommandHandler. Each handler is
		// created once here and reused for every request routed to this servlet.
		RequestHandler.register(GlobalSchemaManagerServlet.class,
				new KeyValue<CommandHandler>("upsertGlobalSchema", new UpsertGlobalSchemaCommandHandler()),
				new KeyValue<CommandHandler>("getGlobalSchema", new GetGlobalSchemaCommandHandler()),
				new KeyValue<CommandHandler>("getGlobalSchemaList", new GetGlobalSchemaListCommandHandler()),
				new KeyValue<CommandHandler>("deleteGlobalSchemas", new DeleteGlobalSchemasCommandHandler()),
				new KeyValue<CommandHandler>("updateGlobalSchema", new UpdateGlobalSchemasCommandHandler()),
				new KeyValue<CommandHandler>("canWriteToTheGlobalSchema", new CanWriteToTheGlobalSchemaCommandHandler()),
				new KeyValue<CommandHandler>("getReferringProjectRepositoryPaths",
						new GetReferringProjectRepositoryPathsCommandHandler()),
				new KeyValue<CommandHandler>("recordGlobalSchemaUpdateLogs", new RecordGlobalSchemaUpdateLogsCommandHandler()));
	}

}
