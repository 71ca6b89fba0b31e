/*
 * Routes GET and POST requests by URI depth: deeper paths go to the resource handler and shallower
 * POSTs to the XML command handler, each looked up by the runtime servlet class.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * RelayServerServlet
 * 
 */
public class RelayServerServlet extends HttpServlet  {

	/**
	 * @param req Request
	 * @param resp Response
	 * @throws IOException IOException
	 * @throws ServletException ServletException
	 */
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse  resp)  throws IOException, ServletException {
		// Splitting "/ctx/servlet/x" on "/" gives "", "ctx", "servlet", "x", four parts, so it
		// counts as a resource path; "/ctx/servlet" gives three and does nothing on GET.
		String[] path = req.getRequestURI().split("\\/");
		if (path.length > 3) {
			String s[] = new String[path.length - 4];
			System.arraycopy(path, 4, s, 0, path.length - 4);
			ResourceRequestHandler.getInstance(this.getClass()).handleGetRequest(this.getServletContext(), req, resp);
		}
	}

	/**
	 * @param req Request
	 * @param resp Response
	 * @throws IOException IOException
	 * @throws ServletException  ServletException
	 */
	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse  resp) throws IOException, ServletException {
		String[] path = req.getRequestURI().split("\\/");
		if (path.length > 3) {
			String s[] = new String[path.length - 4];
			System.arraycopy(path, 4, s, 0, path.length - 4);
			ResourceRequestHandler.getInstance(this.getClass()).handlePostRequest(this.getServletContext(), req, resp);
		} else {
			// Keyed by getClass(), so subclasses such as LoginServlet reach the handlers they
			// registered.
			RequestHandler.getInstance(this.getClass()).handleRequest(this.getServletContext(), req, resp);
		}
	}
}
