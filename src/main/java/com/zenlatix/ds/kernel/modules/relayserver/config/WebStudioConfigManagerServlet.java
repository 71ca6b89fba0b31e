/*
 * Servlet whose init registers a handler with RequestHandler. It pairs the command name getConfig
 * with a GetConfigCommandHandler instance and keys the registration by this servlet's class.
 */
package com.zenlatix.ds.kernel.modules.relayserver.config;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import javax.servlet.ServletException;

public class WebStudioConfigManagerServlet extends RelayServerServlet {

	@Override
	public void init() throws ServletException {

		RequestHandler.register(WebStudioConfigManagerServlet.class, 
				new KeyValue<CommandHandler>("getConfig", new GetConfigCommandHandler()));

	}
}
