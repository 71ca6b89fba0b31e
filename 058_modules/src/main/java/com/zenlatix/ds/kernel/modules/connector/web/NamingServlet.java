package com.zenlatix.ds.kernel.modules.connector.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

/**
 * Both init and service do nothing, so every request mapped here gets an empty response with the
 * default status.
 */
public class NamingServlet extends HttpServlet {

	/**
	 * Initialize the servlet.
	 */
	@Override
	public void init() throws ServletException {
	}

	/**
	 * Process HTTP requests.
	 */
	public void service(ServletRequest req, ServletResponse res)
			throws ServletException, IOException {
	}
}
