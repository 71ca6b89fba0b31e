/*
 * Binds the environment command names to their handlers when the servlet starts, and forwards
 * every POST to the request handler registered under this servlet class.
 */
package com.zenlatix.ds.kernel.modules.relayserver.environment;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ユーザ供給の特殊環境設定をGUIから変更可能にするためのServlet。<br>
 *
 * @see		ReloadVariablesCommandHandler
 */

public class EnvironmentManagerServlet extends HttpServlet {

	public void init() throws ServletException {
		// Registration is keyed by this class, and doPost looks up the same key; each string is
		// the name under which its handler is registered.
		RequestHandler.register(EnvironmentManagerServlet.class,
				new KeyValue<CommandHandler>("getVariables", new GetVariablesCommandHandler()),
				new KeyValue<CommandHandler>("addVariable", new AddVariableCommandHandler()),
				new KeyValue<CommandHandler>("removeVariable", new RemoveVariableCommandHandler()),
				new KeyValue<CommandHandler>("updateVariable", new UpdateVariableCommandHandler()),
				new KeyValue<CommandHandler>("reloadVariables", new ReloadVariablesCommandHandler())
				);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException ,ServletException {
		// This lookup depends on init having run first, since init is what registers the handlers
		// for this class.
		RequestHandler.getInstance(EnvironmentManagerServlet.class).handleRequest(getServletContext(), request, response);
	}
	
}//End of EnvironmentManagerServlet
