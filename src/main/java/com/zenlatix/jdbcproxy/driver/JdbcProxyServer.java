package com.zenlatix.jdbcproxy.driver;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * The JDBC proxy server. It runs on the host that can open the databases (with their JDBC drivers
 * on its class path) and serves {@link Driver} clients:
 * <pre>
 * java -cp ... com.zenlatix.jdbcproxy.driver.JdbcProxyServer [port]
 * </pre>
 * The port (default {@link Driver#DEFAULT_PORT}) is the one of the RMI registry it starts.
 */
public final class JdbcProxyServer {

	private JdbcProxyServer() {
	}

	/**
	 * Starts an RMI registry on the port and binds the driver in it; the server runs until the
	 * process ends.
	 *
	 * @param args the port, optional
	 * @throws Exception when the registry cannot start
	 */
	public static void main(String[] args) throws Exception {
		// An argument that is not a number throws NumberFormatException before any registry
		// starts.
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : Driver.DEFAULT_PORT;
		start(port);
		System.out.println("JDBC proxy server listening on port " + port);
	}

	/**
	 * Starts an RMI registry on the port and binds the driver in it.
	 *
	 * @param port the registry port
	 * @return the registry
	 * @throws Exception when the registry cannot start
	 */
	public static Registry start(int port) throws Exception {
		// The registry runs in this process. main returns after binding, and the exported registry
		// and driver keep the process serving.
		Registry registry = LocateRegistry.createRegistry(port);
		// rebind replaces anything already bound under this name in the registry.
		registry.rebind(RemoteDriver.BIND_NAME, new RemoteDriverImpl());
		return registry;
	}
}
