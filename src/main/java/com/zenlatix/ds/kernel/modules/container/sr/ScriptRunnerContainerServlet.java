/*
 * Handles a binary protocol over HTTP. The request body is a Java-serialized Map, read through the
 * module's class loader under the remote-request filter. service(Map, Map) fills a reply map,
 * which is serialized back as octet-stream. Handling or write failures surface as
 * ServletException, and both streams are closed in finally blocks.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.fw.util.ClassLoaderSpecifiedObjectInputStream;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.ClientLoginHandler;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class ScriptRunnerContainerServlet extends HttpServlet {

	private final DataSpiderScriptRunnerContainerImpl container;
	private final ModuleContext context;

	ScriptRunnerContainerServlet(DataSpiderScriptRunnerContainerImpl container, ModuleContext context) throws Exception {
		this.container = container;
		this.context = context;
	}
	
	DataSpiderScriptRunnerContainerImpl getContainer() {
		return container;
	}
	
	DataSpiderSessionManager getSessionManager() {
		return container.getSessionManager();
	}
	
	ClientLoginHandler getClientLoginHandler() {
		return container.getClientLoginHandler();
	}
	
	@Override
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		InputStream in = null;
		try {
			in = request.getInputStream();
			ObjectInputStream oin = new ClassLoaderSpecifiedObjectInputStream(in, context.getModuleClassLoader());
			oin.setObjectInputFilter(StreamUtil.REMOTE_REQUEST_FILTER);
			// Any object other than a Map fails this cast with ClassCastException, which neither
			// catch below wraps.
			Map inputMap = (Map) oin.readObject();
			OutputStream out = null;
			try {
				response.setContentType("application/octet-stream"); //$NON-NLS-1$
				out = response.getOutputStream();
				Map outputMap = new HashMap();
				service(inputMap, outputMap);
				// The whole map is serialized before anything is written, so a serialization
				// failure writes nothing to the body and is wrapped as a ServletException.
				byte[] bytes = StreamUtil.toByteArray(outputMap);
				out.write(bytes);
				out.flush();
			} catch (Exception e) {
				ServletException se = new ServletException(e.toString());
				se.initCause(e);
				throw se;
			} finally {
				if (out != null) {
					out.close();
				}
			}
		} catch (ClassNotFoundException e) {
			// readObject raises this when the module class loader cannot resolve a class named in
			// the stream.
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

    /**
     * Receives the decoded request map and an empty HashMap whose contents become the reply, and
     * any exception it throws reaches the caller as a ServletException.
     */
    void service(Map inputMap, Map outputMap) throws Exception {

    }

}
