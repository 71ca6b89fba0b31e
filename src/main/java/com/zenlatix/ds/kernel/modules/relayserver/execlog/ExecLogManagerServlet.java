/*
 * Registers the execution-log and search-condition command handlers, plus one resource handler for
 * text logs, under this servlet's class when it starts; it defines no request method of its own.
 */
package com.zenlatix.ds.kernel.modules.relayserver.execlog;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceRequestHandler;

import javax.servlet.ServletException;

/**
 * 実行ログと検索条件に関するコマンドをGUIから呼びだすためのServletです。
 */

public class ExecLogManagerServlet extends RelayServerServlet {

	public void init() throws ServletException {
		// Command handlers and resource handlers are registered through two separate registries,
		// both keyed by this class, so a new handler must go to the one matching its interface,
		// CommandHandler or ResourceCommandHandler.
		RequestHandler.register(ExecLogManagerServlet.class,
			new KeyValue<CommandHandler>("getLogsAndSearchConditions", new GetLogsAndSearchConditionsCommandHandler()),
			new KeyValue<CommandHandler>("getSearchCondition", new GetSearchConditionCommandHandler()),
			new KeyValue<CommandHandler>("addReadId", new AddReadIdCommandHandler()),
			new KeyValue<CommandHandler>("addSearchCondition", new AddSearchConditionCommandHandler()),
			new KeyValue<CommandHandler>("updateSearchCondition", new UpdateSearchConditionCommandHandler()),
			new KeyValue<CommandHandler>("removeSearchCondition", new RemoveSearchConditionCommandHandler()),
			new KeyValue<CommandHandler>("getXmlLogSize", new GetXmlLogSizeCommandHandler()));
		
		// textLog is the only name registered as a resource handler here.
		ResourceRequestHandler.register(ExecLogManagerServlet.class,
			new KeyValue<ResourceCommandHandler>("textLog", new TextLogResourceCommandHandler()));
	}
	
}
