package com.zenlatix.ds.kernel.modules.connector.web;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.GenericServlet;

/**
 * Hands every request on to a servlet instance that was registered with the web container.
 * The instance is the ServletContext attribute named by the init parameter "delegatee".
 */
public class DelegateServlet extends GenericServlet {

	/**
	 * The servlet the requests are handed to.
	 */
	private Servlet delegatee;

	/**
	 * Looks up the instance and initialises it with this servlet's configuration.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		// Stores the configuration so that GenericServlet's getters such as getInitParameter work
		// for this servlet as well.
		super.init(config);
		final String name = config.getInitParameter("delegatee");
		final Object instance = config.getServletContext().getAttribute(name);
		// Fails init when the attribute is absent, since instanceof is false for null, or when it
		// is not a Servlet.
		if (!(instance instanceof Servlet)) {
			throw new ServletException("Delegatee not found: " + name);
		}
		delegatee = (Servlet) instance;
		// The delegatee gets this servlet's configuration, so it sees this servlet's name and init
		// parameters.
		delegatee.init(config);
	}

	/**
	 * Hands the request to the instance.
	 */
	@Override
	public void service(ServletRequest req, ServletResponse res)
			throws ServletException, IOException {
		delegatee.service(req, res);
	}

	/**
	 * Destroys the instance.
	 */
	@Override
	public void destroy() {
		// Null when init failed before the assignment.
		if (delegatee != null) {
			delegatee.destroy();
		}
	}
}
