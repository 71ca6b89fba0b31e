/*
 * Streams one execution's XML log to the caller as a downloadable text log. Request parameters
 * give the execution id, the day key, the service and the script. The response is marked as an
 * octet stream named after the script and execution id, with caching off. Inside a session bound
 * to the shell's session id, the XML stream is replayed through a ScriptExecutionTrace whose event
 * player converts events to text on the response output. POST requests do nothing.
 */
package com.zenlatix.ds.kernel.modules.relayserver.execlog;

import com.zenlatix.ds.client.common.log.trace.BufferedScriptExecutionTraceTextConverter;
import com.zenlatix.ds.client.common.log.trace.ScriptExecutionTrace;
import com.zenlatix.ds.common.kernel.modules.LogSearchManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.Concurrentable;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.InputStream;
import java.io.OutputStream;

public class TextLogResourceCommandHandler implements ResourceCommandHandler, Concurrentable {
	private static final String KEY_EXEC_ID = "execid";
	private static final String KEY_DATE = "date";
	private static final String KEY_SERVICE = "service";
	private static final String KEY_SCRIPT = "script";

	@Override
	public void handleGetResourceCommand(final CommandContext context, String[] path) throws Exception {

		String execId = context.getParameter(KEY_EXEC_ID);
		String date = context.getParameter(KEY_DATE);
		String service = context.getParameter(KEY_SERVICE);
		String script = context.getParameter(KEY_SCRIPT);
		
		DataSpiderShell shell = context.getDataSpiderShell();
		DataSpiderSessionManager dsSessionManager = shell
				.getProxy(DataSpiderSessionManager.class);
		LogSearchManager logSearchManager = context.getDataSpiderShell()
				.getProxy(LogSearchManager.class);
		LocalProjectManager lpManager = context.getLocalProjectManager();
		// The headers are all set before the output stream is obtained inside the session
		// callback.
		context.setContentType("application/octet-stream");
		
		// Script load and execid 123 give load_123.log. A missing parameter is formatted as null.
		context.setContentDisposition(String.format("%s_%s.log", script, execId));
		context.setNoCache();
		dsSessionManager.doWithSession(shell.getSessionID(), () -> {
			// Try-with-resources closes both streams even if the replay throws, and it skips a
			// null input. When no XML log exists for that date and id, the output is closed empty
			// and the download is an empty file.
			try (InputStream in = logSearchManager.getXMLLogStream(date, execId);
					OutputStream out = context.getOutputStream()) {
				if (in != null) {
					ScriptExecutionTrace trace = new ScriptExecutionTrace(service, script, in);
					trace.addEventPlayer(new BufferedScriptExecutionTraceTextConverter(lpManager, out));
					trace.replay();
				}
			}
			return null;
		});
	}

	/**
	 * POST has no behavior for this resource.
	 */
	@Override
	public void handlePostResourceCommand(CommandContext context, String[] path) throws Exception {

	}

}
