/*
 * Routes servlet GET and POST requests to command handlers registered under a name. The name is
 * usually a class's canonical name. A static registry maps each name to an instance, and each
 * instance maps handler names to ResourceCommandHandler objects. The request URI's fourth path
 * segment picks the handler, and the later segments become URL-decoded keys. Both methods check
 * the session before dispatching to CommandExecutor. Any exception becomes an XML Response written
 * to the servlet response.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.kernel.modules.relayserver.communication.Response;
import com.zenlatix.ds.kernel.modules.relayserver.communication.XmlSerializer;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResourceRequestHandler {
	
	/**
	 * Registry shared by every caller, filled by register. Registering the same name again
	 * replaces the earlier instance.
	 */
	private static Map<String, ResourceRequestHandler> instanceMap = new HashMap<>();
	
	/**
	 * Handler name, as taken from the URI, mapped to the handler that serves it.
	 */
	private final Map<String, ResourceCommandHandler> handlerMap;
	
	private ResourceRequestHandler(Map<String, ResourceCommandHandler> handlers) {
		this.handlerMap = handlers;
	}
	
	/**
	 * Builds a new instance from the key/value pairs and stores it under the name. An empty
	 * varargs list gives an instance whose every lookup returns null.
	 */
	public static void register(String name, KeyValue<ResourceCommandHandler>... handlers) {
		instanceMap.put(name, new ResourceRequestHandler(KeyValue.map(handlers)));
	}
	
	public static void register(Class clazz, KeyValue<ResourceCommandHandler>... handlers) {
		register(clazz.getCanonicalName(), handlers);
	}
	
	public static ResourceRequestHandler getInstance(String name) {
		return instanceMap.get(name);
	}
	
	public static ResourceRequestHandler getInstance(Class _class) {
		return getInstance(_class.getCanonicalName());
	}
	
	public ResourceCommandHandler getCommandHandler(String name) {
		return handlerMap.get(name);
	}
	
	/**
	 * The URI must have at least four segments, because the index and array size below are read
	 * before the try block. Whatever CommandExecutor writes is the success response, since nothing
	 * else is written when no exception occurs.
	 */
	public void handleGetRequest(ServletContext servletContext, HttpServletRequest request, 
            HttpServletResponse response) throws IOException, ServletException {
		// Example: "/ctx/res/groups/a/b" splits into ["", "ctx", "res", "groups", "a", "b"],
		// giving handler "groups" and keys ["a", "b"]. Trailing empty segments are dropped by
		// split.
		String[] uris = request.getRequestURI().split("\\/");
		String handlerName = uris[3];
		String[] keys = new String[uris.length - 4];
		System.arraycopy(uris, 4, keys, 0, keys.length);
		
		try {
			// The session check runs before the handler lookup, so an expired session is reported
			// even when the handler name is unknown.
			SessionValidator.validate(request);
			
			ResourceCommandHandler handler = getCommandHandler(handlerName);
			if (handler == null) {
				throw new IllegalStateException("Handler not found. Handler Name: " + handlerName);
			}
			
			CommandExecutor.getInstance().get(handler, new CommandContextImpl(servletContext, request, response), urlDecode(keys));
		} catch (Exception e) {
			Res.log().fwarn(e.getMessage(), e);
			PrintWriter out = response.getWriter();
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
			Response res = new Response();
			res.addResult(ExceptionHandler.handleException(e));
			XmlSerializer.serialize(res, out);
		}
	}
	
	public void handlePostRequest(ServletContext servletContext, HttpServletRequest request, 
            HttpServletResponse response) throws IOException, ServletException {
		String[] uris = request.getRequestURI().split("\\/");
		String handlerName = uris[3];
		String[] keys = new String[uris.length - 4];
		System.arraycopy(uris, 4, keys, 0, keys.length);
		
		// Content type and encoding are set before the writer is obtained, so both the success and
		// the error replies carry them.
		response.setContentType("text/xml");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		try {
			SessionValidator.validate(request);
			ResourceCommandHandler handler = getCommandHandler(handlerName);
			if (handler == null) {
				throw new IllegalStateException("Handler not found. Handler Name: " + handlerName);
			}
			
			CommandExecutor.getInstance().post(handler, new CommandContextImpl(servletContext, request, response), urlDecode(keys));
			
			// A successful POST always answers with an empty Response, whatever the handler did.
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
			XmlSerializer.serialize(new Response(), out);
		} catch (Exception e) {
			Res.log().fwarn(e.getMessage(), e);
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
			Response res = new Response();
			res.addResult(ExceptionHandler.handleException(e));
			XmlSerializer.serialize(res, out);
		}
	}
	
	/**
	 * Decodes each key in place and returns the same array. Splitting happens before decoding, so
	 * an encoded "%2F" stays inside one key instead of making a new segment.
	 */
	private static String[] urlDecode(String[] keys) throws Exception {
		for (int i=0; i<keys.length; i++) {
			keys[i] = URLDecoder.decode(keys[i], "UTF-8");
		}
		return keys;
	}
}
