/*
 * Servlet for service management commands. When the servlet is initialised it registers seven
 * command handlers with RequestHandler, keyed under this servlet class by command name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.service;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import javax.servlet.ServletException;

public class ServiceManagerServlet extends RelayServerServlet {
	@Override
	public void init() throws ServletException {
		// Each key is the command name a request must use, such as "deploy" or "getScriptIo"; each
		// handler instance is created once, here, during init.
		RequestHandler.register(ServiceManagerServlet.class,
				new KeyValue<CommandHandler>("getServices", new GetServicesCommandHandler()),
				new KeyValue<CommandHandler>("deploy", new DeployCommandHandler()),
				new KeyValue<CommandHandler>("undeploy", new UndeployCommandHandler()),
				new KeyValue<CommandHandler>("rename", new RenameCommandHandler()),
				new KeyValue<CommandHandler>("clone", new CloneCommandHandler()),
				new KeyValue<CommandHandler>("getScriptInfos", new GetScriptInfosCommandHandler()),
				new KeyValue<CommandHandler>("getScriptIo", new GetScriptIoCommandHandler())
		);
	}
}
