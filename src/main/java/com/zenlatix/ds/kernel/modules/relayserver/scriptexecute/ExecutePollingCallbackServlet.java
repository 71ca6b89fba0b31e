/*
 * Answers client polls for script execution progress. Subclasses name a servlet class and a
 * command, which are used to look up the handler manager, and the manager then picks the async
 * handler for the request. Each GET drains all currently queued events into one XML response. If
 * nothing is queued but the run has finished, it sends a finished status and notifies the
 * registered listeners. Otherwise the body stays empty and the client simply polls again.
 */
package com.zenlatix.ds.kernel.modules.relayserver.scriptexecute;

import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Response;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.communication.XmlSerializer;

import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ExecutePollingCallbackServlet extends HttpServlet {
	private final List<PollingListener> listenerList = new ArrayList<PollingListener>();

	/**
	 * 見つける CommandHandler の command
	 */
	protected abstract String getCommand();
	
	/**
	 * CommandHandler のインスタンスを見つける Servlet のクラス
	 */
	protected abstract Class getServletClass();

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		response.setContentType("text/xml");
		response.setCharacterEncoding("UTF-8");
		// Setting Expires to the current GMT time marks the reply as already stale, which together
		// with the two no-cache headers keeps a cached poll result from being reused.
		response.setHeader("Expires", getHTTPDate());
		response.setHeader("Pragma", "no-cache, no-store");
		response.setHeader("Cache-Control", "no-cache");

		Writer out = null;
		try {
			AsyncCommandHandlerManager manager = (AsyncCommandHandlerManager) RequestHandler.getInstance(this.getServletClass())
																	.getCommandHandler(getCommand());
			ScriptExecutionAsyncCommandHandler handler = manager.getAsyncCommandHandler(request);

			if (handler != null) {
				Response res = null;
				List<ExecutionEvent> eventList = new ArrayList<ExecutionEvent>();
				ExecutionEvent event = null;
				// poll() never blocks, so this loop takes only what is queued at this moment and
				// stops at the first null.
				while ((event = handler.getMessageAsync()) != null) {
					eventList.add(event);
				}

				if (eventList.size() > 0) {
					res = createResponse(eventList
							.toArray(new ExecutionEvent[eventList.size()]));
				} else {
					// Finished is checked only when nothing was drained, and isFinished also needs
					// an empty queue, so the finished status comes on a later poll after the last
					// events were sent.
					if (handler.isFinished()) {
						res = Response.createStatus("finished");
						// リスナーに完了を通知
						firePollingFinished(request, handler);
					}
				}
				
				if (res != null) {
					out = response.getWriter();
					out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
					XmlSerializer.serialize(res, out);
				}
			}
		} catch (Exception e) {
			Res.log().fwarn(e.getMessage(), e);
			// The error is logged and then rethrown wrapped, which leaves the response status to
			// the container.
			throw new ServletException(e);
		} finally {
			if (out != null)
				out.close();
		}
	}

	public void addListener(PollingListener listener) {
		this.listenerList.add(listener);
	}

	public void removeListener(PollingListener listener) {
		this.listenerList.remove(listener);
	}

	private void firePollingFinished(HttpServletRequest request, ScriptExecutionAsyncCommandHandler handler) {
		Iterator<PollingListener> it = this.listenerList.iterator();
		while (it.hasNext()) {
			PollingListener listener = it.next();
			// Each listener gets its own event built from this servlet, the request and the
			// handler.
			listener.pollingFinished(new PollingEvent(this, request, handler));
		}
	}

	private Response createResponse(ExecutionEvent[] eventList) {
		Response response = new Response();
		Result result = new Result();
		response.addResult(result);

		for (ExecutionEvent event : eventList) {
			// All drained events become child params of a single Result, in queue order.
			result.addParam(event.generate());
		}

		return response;
	}

	/**
	 * Builds an HTTP date in GMT; the US locale keeps day and month names in English whatever the
	 * server locale is.
	 */
	private String getHTTPDate() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"E, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

		return formatter.format(new Date());
	}
}
