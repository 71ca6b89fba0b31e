/*
 * Binds the relay command names "getGlobalCustomLogicList" and "getDefinitionContent" to their
 * handlers when the servlet initializes. They are keyed by this servlet class, so requests
 * reaching it can be dispatched by command name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalcustomlogic;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import javax.servlet.ServletException;

public class GlobalCustomLogicManagerServlet extends RelayServerServlet {

	/** {@inheritDoc} */
	@Override
	public void init() throws ServletException {
		RequestHandler.register(GlobalCustomLogicManagerServlet.class,
				new KeyValue<CommandHandler>("getGlobalCustomLogicList", new GetGlobalCustomLogicListCommandHandler()),
				new KeyValue<CommandHandler>("getDefinitionContent", new GetDefinitionContentCommandHandler()));
	}
}
