/*
 * HTTP entry point that runs one deployed script per request. It reads the user, password,
 * project, script and log parameters, logs in and starts a session. It then builds a
 * ScriptRunnerParam whose listener echoes every callback as a text line, and runs it through the
 * container. Logout and session end always follow a successful login. Errors raised after the
 * writer is obtained are printed into the plain-text response; earlier ones become a
 * ServletException.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.ClientLoginHandler;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.common.script.ext.ScriptRunnerListener;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class ScriptRunnerServlet extends HttpServlet {

	private final ClientLoginHandler login;
	private final DataSpiderSessionManager session;
	private final DataSpiderScriptRunnerContainerImpl container;
	private final ModuleContext context;

	ScriptRunnerServlet(DataSpiderScriptRunnerContainerImpl container, ModuleContext context) throws Exception {
		this.container = container;
		this.context = context;
		// Both collaborators are fetched once as module proxies and reused for every request.
		this.login = context.getModuleProxy(ClientLoginHandler.class);
		this.session = context.getModuleProxy(DataSpiderSessionManager.class);
	}

	@Override
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// All five parameters are used as given; none are checked here.
		String user = request.getParameter("user"); //$NON-NLS-1$
		String password = request.getParameter("password"); //$NON-NLS-1$
		String project = request.getParameter("project"); //$NON-NLS-1$
		String script = request.getParameter("script"); //$NON-NLS-1$
		String log = request.getParameter("log"); //$NON-NLS-1$
		PrintWriter pw = null;
		try {
			response.setContentType("text/plain");
			pw = response.getWriter();
			pw.println("start login(" + user + ", ****)"); //$NON-NLS-1$ //$NON-NLS-2$
			// The remaining login arguments are fixed strings; if login throws, no session has
			// started and the inner finally is skipped.
			String sessionID = login.login(user, password.toCharArray(), "test", "clientID", "remote"); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				pw.println("Login succeeded. SessionID=" + sessionID); //$NON-NLS-1$
				session.start(sessionID);
				ScriptPK pk = ScriptPK.ofDeployedProject(project, script);
				pw.println("ScriptPK="+pk); //$NON-NLS-1$
				ScriptRunnerExtensionalOption option = new ScriptRunnerExtensionalOption();
				option.setLogLevel(log);
				option.addScriptRunnerListener(getScriptRunnerListener(pw));
				ScriptRunnerParam param = new ScriptRunnerParam();
				param.setScriptPK(pk);
				param.setOption(option);
				pw.println("**************************************************"); //$NON-NLS-1$
				pw.println("**************************************************"); //$NON-NLS-1$
				pw.println("**************************************************"); //$NON-NLS-1$
				container.execute(param);
				pw.println("**************************************************"); //$NON-NLS-1$
				pw.println("**************************************************"); //$NON-NLS-1$
				pw.println("**************************************************"); //$NON-NLS-1$
				pw.flush();
			} finally {
				this.login.logout(sessionID);
				this.session.end();
			}
		} catch (Exception e) {
			// The writer is null only when setContentType or getWriter failed; then nothing can be
			// written, so the error returns to the servlet container as a ServletException
			// carrying the original cause.
			if (pw != null) {
				e.printStackTrace(pw);
			} else {
				ServletException se = new ServletException(e.toString());
				se.initCause(e);
				throw se;
			}
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}

	/**
	 * Builds a dynamic proxy whose single handler turns each listener call into one text line on
	 * the writer.
	 */
	ScriptRunnerListener getScriptRunnerListener(final PrintWriter writer) throws Exception {
		return (ScriptRunnerListener) Proxy.newProxyInstance(this.getClass().getClassLoader(),
				new Class[] { ScriptRunnerListener.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						String methodName = method.getName();
						// hashCode and equals are answered by the handler object instead of being
						// printed: hashCode gives the handler's identity hash, and equals compares
						// the argument with the handler by reference.
						if (methodName.equals("hashCode")) { //$NON-NLS-1$
							return super.hashCode();
						} else if (methodName.equals("equals") && (args != null && args.length == 1)) { //$NON-NLS-1$
							return this == args[0];
						}
						// Every other call, toString included, prints its name and arguments in
						// order, so m("x", 5) prints m(x, 5) and a call with no arguments prints
						// m(); the result is null.
						StringBuilder sb = new StringBuilder();
						sb.append(methodName);
						sb.append("("); //$NON-NLS-1$
						if (args != null && args.length > 0) {
							sb.append(args[0]);
							for (int i = 1; i < args.length; i++) {
								sb.append(", ").append(args[i]); //$NON-NLS-1$
							}
						}
						sb.append(")"); //$NON-NLS-1$
						writer.println(sb.toString());
						return null;
					}
				});
	}
}
