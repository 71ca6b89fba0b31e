/*
 * Serves a stored XML script execution trace as UTF-8 plain text. The request path info must be
 * "/<date>/<id>", and both parts are passed to LogSearchManager.getXMLLogStream. The returned
 * stream is wrapped in a ScriptExecutionTrace and replayed as root through a text converter that
 * writes into the response. A missing stream gives 404. A malformed path or a failure while
 * loading or replaying gives 500 and an IllegalStateException.
 */
package com.zenlatix.ds.kernel.modules.mgr.logsearch;

import com.zenlatix.ds.client.common.log.trace.ScriptExecutionTrace;
import com.zenlatix.ds.client.common.log.trace.ScriptExecutionTraceTextConverter;
import com.zenlatix.ds.common.kernel.modules.LogSearchManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TextLogServlet extends HttpServlet {

	private final DataSpiderSessionManager sessionManager;

	private final LogSearchManager logSearchManager;

	private final LocalProjectManager localProjectManager;

	public TextLogServlet(DataSpiderSessionManager sessionManager,
							LogSearchManager logSearchManager,
							LocalProjectManager localProjectManager) {
		this.sessionManager = sessionManager;
		this.logSearchManager = logSearchManager;
		this.localProjectManager = localProjectManager;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String path = req.getPathInfo();
		
		resp.setContentType("text/plain");
		resp.setCharacterEncoding("UTF-8");
		
		// For "/d/i", split gives ["", "d", "i"], and the leading empty string is why the length
		// must be 3. Because split drops trailing empty strings, "/d/i/" also passes, while "/d"
		// or "/d/i/x" fail.
		String[] paths = path.split("/");
		if (paths.length != 3) {
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			throw new IllegalStateException("Invalid uri.");
		}
		final String date = paths[1];
		final String id = paths[2];
		
		// The writer is closed at the end of this block, which flushes the buffered text into the
		// response. The 404 path returns before anything is written, so its status can still be
		// applied.
		try (final PrintWriter writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(resp.getOutputStream(), "UTF-8")), true);) {
			
			try (final InputStream in = logSearchManager.getXMLLogStream(date, id)) {
				
				if (in == null) {
					resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
					return;
				}
				// The inner try closes in once doAsRoot returns, so replay has to read the stream
				// within that call.
				final ScriptExecutionTrace trace = new ScriptExecutionTrace(null, "dummyscript", in);
				
				// Replay the XML trace as root, converting it to plain text into the response
				sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
					@Override
					public Object run() throws Exception {
						trace.addEventPlayer(new ScriptExecutionTraceTextConverter(localProjectManager, writer));
						trace.replay();
						return null;
					}});
			} catch (Exception e) {
				// This also catches failures from getXMLLogStream and from closing the stream. The
				// status only takes effect if the response has not yet been committed by text
				// already flushed.
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				throw new IllegalStateException(e);
			}
		}
	}

}
