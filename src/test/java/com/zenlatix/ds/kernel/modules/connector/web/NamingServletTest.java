/*
 * Each test starts an embedded Tomcat on a port the system picks, maps the servlet under the
 * remote kernel path of the dataspider context, runs its check against that port and then stops
 * and destroys Tomcat. The client reads one serialized object from a GET and casts it to Echo.
 * Calling that stub goes over RMI to the EchoImpl the test exported, which is unexported in
 * finally so the export ends with the test. In the module case the servlet gets its object from a
 * proxy ModuleContext whose invoke hands back whatever the test has put in current.
 */
package com.zenlatix.ds.kernel.modules.connector.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.WebNames;

import java.io.File;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.Servlet;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.Test;

/**
 * A client gets the stub of a remote object over HTTP from the naming servlet and calls the object
 * through RMI; the object comes from the constructor or from the module the servlet asks.
 */
class NamingServletTest {

	/** The remote object of the test. */
	public interface Echo extends Remote {
		String echo(String s) throws RemoteException;
	}

	static class EchoImpl extends UnicastRemoteObject implements Echo {
		private static final long serialVersionUID = 1L;

		EchoImpl() throws RemoteException {
			// Exports the object at construction on a port the RMI runtime chooses, so the stub
			// the servlet sends can reach it.
			super(0);
		}

		public String echo(String s) {
			return "echo " + s;
		}
	}

	@Test
	void stubOfTheGivenObject() throws Exception {
		EchoImpl echo = new EchoImpl();
		try {
			serve(new NamingServlet(echo), null, port -> {
				Echo stub = (Echo) read(port);
				assertEquals("echo a", stub.echo("a"));
			});
		} finally {
			// The true argument forces the unexport even if a call is still in progress, so a
			// failed assertion cannot leave the object exported.
			UnicastRemoteObject.unexportObject(echo, true);
		}
	}

	@Test
	void stubOfTheModulesObjectOr503() throws Exception {
		EchoImpl echo = new EchoImpl();
		AtomicReference<Object> current = new AtomicReference<Object>();
		AtomicReference<String> asked = new AtomicReference<String>();
		// Only invoke is answered: it records the module type and method name in asked and returns
		// current's value; any other method throws, so the test fails if the servlet needs more of
		// the context.
		ModuleContext context = (ModuleContext) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ModuleContext.class }, (proxy, method, args) -> {
					if (method.getName().equals("invoke")) {
						asked.set(((ModuleName) args[0]).getType() + "." + ((Parameter) args[1]).getMethodName());
						return current.get();
					}
					throw new UnsupportedOperationException(method.getName());
				});
		try {
			serve(new NamingServlet(), context, port -> {
				HttpURLConnection c = (HttpURLConnection) url(port).openConnection();
				// current is still empty, so invoke returns null and the servlet is expected to
				// answer 503 instead of sending a stub.
				assertEquals(503, c.getResponseCode());
				current.set(echo);
				Echo stub = (Echo) read(port);
				assertEquals("echo b", stub.echo("b"));
				assertEquals(NamingServlet.DEFAULT_MODULE + "." + NamingServlet.DEFAULT_METHOD, asked.get());
			});
		} finally {
			UnicastRemoteObject.unexportObject(echo, true);
		}
	}

	interface PortTest {
		void run(int port) throws Exception;
	}

	private static void serve(Servlet servlet, ModuleContext moduleContext, PortTest test) throws Exception {
		File base = Files.createTempDirectory("naming").toFile();
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(base.getAbsolutePath());
		tomcat.setPort(0);
		Context web = tomcat.addContext(WebNames.DATASPIDER, null);
		Tomcat.addServlet(web, "naming", servlet);
		web.addServletMappingDecoded(WebNames.REMOTE_KERNEL, "naming");
		if (moduleContext != null) {
			web.getServletContext().setAttribute(ModuleContext.class.getName(), moduleContext);
		}
		// Creates the default connector, without which the started Tomcat would not listen; with
		// port 0 the real port is read back after start.
		tomcat.getConnector();
		tomcat.start();
		try {
			if (moduleContext != null) {
				web.getServletContext().setAttribute(ModuleContext.class.getName(), moduleContext);
			}
			test.run(tomcat.getConnector().getLocalPort());
		} finally {
			tomcat.stop();
			tomcat.destroy();
		}
	}

	private static URL url(int port) throws Exception {
		return new URL("http", "localhost", port, WebNames.REMOTE_KERNEL_PATH);
	}

	private static Object read(int port) throws Exception {
		HttpURLConnection c = (HttpURLConnection) url(port).openConnection();
		// The content type is checked before exactly one object is read; deserialising the stub
		// needs the Echo interface on this class path.
		assertEquals(NamingServlet.CONTENT_TYPE, c.getContentType());
		try (ObjectInputStream in = new ObjectInputStream(c.getInputStream())) {
			return in.readObject();
		}
	}
}
