/*
 * Carries the request whose poll found a finished run and the async handler that ran it to polling
 * listeners; the source is the servlet that fired the event.
 */
package com.zenlatix.ds.kernel.modules.relayserver.scriptexecute;

import java.util.EventObject;

import javax.servlet.http.HttpServletRequest;

public class PollingEvent extends EventObject {
	private final HttpServletRequest request;
	private final ScriptExecutionAsyncCommandHandler handler;

	public PollingEvent(Object source, HttpServletRequest request, ScriptExecutionAsyncCommandHandler handler) {
		super(source);
		this.request = request;
		this.handler = handler;
	}
	
	public HttpServletRequest getRequest() {
		return this.request;
	}
	
	public ScriptExecutionAsyncCommandHandler getHandler() {
		return this.handler;
	}
}
