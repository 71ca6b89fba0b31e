package com.zenlatix.ds.kernel.modules.connector.web;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.Parameter;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.rmi.Remote;
import java.rmi.server.RemoteObject;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

/**
 * Hands the stub of a remote object to clients over HTTP, so that a client of another process
 * reaches the remote kernel through the web container's port
 * ({@link com.zenlatix.ds.common.kernel.WebNames#REMOTE_KERNEL_PATH}) while RMI itself runs on the
 * port of {@link com.zenlatix.ds.common.fw.RMIPortConfiguration}.
 * <p>
 * The answer to every request is the Java serialization of the stub
 * (<code>application/x-java-serialized-object</code>); a client reads it with an ObjectInputStream
 * and calls the object through RMI. The object is the one given to the constructor or, for a
 * servlet made by the container, the exported remote object the module
 * <code>{@value #DEFAULT_MODULE}</code> returns from <code>{@value #DEFAULT_METHOD}()</code> (a
 * method of one of its module interfaces), asked through the {@link ModuleContext} the container
 * keeps in the servlet context; the init parameters "module" and "method" name another module or
 * method. While there is no object the answer is 503 (Service Unavailable).
 */
public class NamingServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** Name of the module asked for the object by default (the remote kernel service). */
	public static final String DEFAULT_MODULE = "dsremotekernel"; //$NON-NLS-1$

	/** Method of that module returning the object by default. */
	public static final String DEFAULT_METHOD = "getRemoteKernel"; //$NON-NLS-1$

	/** Content type of the answer. */
	public static final String CONTENT_TYPE = "application/x-java-serialized-object"; //$NON-NLS-1$

	private final transient Remote object;

	private String moduleName = DEFAULT_MODULE;

	private String methodName = DEFAULT_METHOD;

	/**
	 * A servlet that asks the module for the object (see the class comment).
	 */
	public NamingServlet() {
		this(null);
	}

	/**
	 * A servlet handing out the stub of the given exported remote object.
	 */
	public NamingServlet(Remote object) {
		this.object = object;
	}

	/**
	 * Initialize the servlet: reads the init parameters "module" and "method".
	 */
	@Override
	public void init() throws ServletException {
		String module = getInitParameter("module"); //$NON-NLS-1$
		if (module != null) {
			moduleName = module;
		}
		String method = getInitParameter("method"); //$NON-NLS-1$
		if (method != null) {
			methodName = method;
		}
	}

	/**
	 * Process HTTP requests: writes the stub of the object.
	 */
	@Override
	public void service(ServletRequest req, ServletResponse res)
			throws ServletException, IOException {
		HttpServletResponse response = (HttpServletResponse) res;
		Remote remote;
		try {
			remote = getObject();
		} catch (Exception e) {
			Res.log().warn("No remote object from " + moduleName + "." + methodName + "(): " + e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			remote = null;
		}
		if (remote == null) {
			response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
			return;
		}
		// the stub, not the object: an exported object written by a plain ObjectOutputStream would
		// be copied instead of referenced
		Remote stub = RemoteObject.toStub(remote);
		response.setContentType(CONTENT_TYPE);
		ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
		out.writeObject(stub);
		out.flush();
	}

	/**
	 * @return the object given to the constructor, else the one the module returns now (asked
	 *         on every request, so a restarted module's new object is handed out), or null
	 */
	private Remote getObject() throws Exception {
		if (object != null) {
			return object;
		}
		ModuleContext context = (ModuleContext) getServletContext().getAttribute(ModuleContext.class.getName());
		if (context == null) {
			return null;
		}
		return (Remote) context.invoke(new ModuleName(moduleName),
				new Parameter(methodName, new Class[0], new Object[0]));
	}
}
