/*
 * Keeps one async script handler per session ID. Each handler is created lazily through the
 * factory and reused for every later command and poll in that session. Commands are routed to the
 * session's handler, and the session listener releases it when the session ends. Lookup, creation,
 * dispatch and release all synchronize on this instance.
 */
package com.zenlatix.ds.kernel.modules.relayserver.scriptexecute;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

//スクリプト実行非同期コマンドハンドラー（About Session）
public class SessionCommandHandler implements AsyncCommandHandlerManager {
	private final Factory factory;
	/**
	 * A plain HashMap, so every access goes through the synchronized methods.
	 */
	private final Map<String, ScriptExecutionAsyncCommandHandler> handlerMap = new HashMap<String, ScriptExecutionAsyncCommandHandler>();

	public SessionCommandHandler(
			SessionCommandHandler.Factory factory) {
		Assert.notNull(factory, "Factory");
		this.factory = factory;
	}

	/**
	 * Synchronizing here serializes start commands, so the finished check and the flag update in
	 * the async handler cannot interleave between two calls.
	 */
	public synchronized Result handleCommand(CommandContext context, Command command) throws Exception {
		ScriptExecutionAsyncCommandHandler handler = getAsyncCommandHandler(context.getDataSpiderShell().getSessionID());
		return handler.handleCommand(context, command);
	}

	public ScriptExecutionAsyncCommandHandler getAsyncCommandHandler(
			HttpServletRequest request) {
		// The session's shell attribute supplies the ID; the session listener reads the same
		// attribute on destruction.
		DataSpiderShell shell = (DataSpiderShell) request.getSession()
				.getAttribute(DataSpiderShell.class.getName());
		return getAsyncCommandHandler(shell.getSessionID());
	}

	public synchronized ScriptExecutionAsyncCommandHandler getAsyncCommandHandler(
			String sessionId) {
		ScriptExecutionAsyncCommandHandler handler = this.handlerMap
				.get(sessionId);

		// The first request for a session ID creates and stores the handler; later calls return
		// the same instance.
		if (handler == null) {
			handler = this.factory.createCommandHandler();
			this.handlerMap.put(sessionId, handler);
		}

		return handler;
	}

	public synchronized void releaseAsyncCommandHandler(String sessionId)
			throws Exception {
		ScriptExecutionAsyncCommandHandler handler = this.handlerMap
				.get(sessionId);
		if (handler != null) {
			// The handler is disposed before its entry is removed from the map.
			handler.dispose();
			this.handlerMap.remove(sessionId);
		}
	}

	public static abstract interface Factory {
		public abstract ScriptExecutionAsyncCommandHandler createCommandHandler();
	}
}
