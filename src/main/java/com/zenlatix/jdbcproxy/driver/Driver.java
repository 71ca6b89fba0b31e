package com.zenlatix.jdbcproxy.driver;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The JDBC proxy driver (client side). It takes URLs
 * <code>jdbc:zenlatix:rmi://HOST[:PORT]/TARGET_URL</code> and opens TARGET_URL on the
 * {@link JdbcProxyServer} at HOST:PORT; see the package description.
 */
public class Driver implements java.sql.Driver {

	/**
	 * The URL prefix this driver takes.
	 */
	public static final String URL_PREFIX = "jdbc:zenlatix:rmi://";

	/**
	 * The port of the proxy server when the URL names none.
	 */
	public static final int DEFAULT_PORT = 4412;

	static {
		// Registering when the class loads is what lets loading the class, by Class.forName for
		// example, make the driver known to DriverManager.
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(URL_PREFIX);
	}

	/**
	 * Opens a connection through the proxy server.
	 *
	 * @return the connection, or null if the URL is not a proxy URL
	 * @throws SQLException when the URL is malformed, the server cannot be reached or the
	 *             server's driver cannot connect
	 */
	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			// Null rather than an exception tells DriverManager to try its other drivers.
			return null;
		}
		String rest = url.substring(URL_PREFIX.length());
		int slash = rest.indexOf('/');
		// The first slash after the prefix splits host from target, so the target may hold
		// slashes. For example "winhost:4412/jdbc:odbc:dsn" gives host "winhost", port 4412 and
		// target "jdbc:odbc:dsn". An empty host part or an empty target is rejected.
		if (slash <= 0 || slash == rest.length() - 1) {
			throw new SQLException("Malformed JDBC proxy URL: " + url, "08001");
		}
		String hostPort = rest.substring(0, slash);
		String targetUrl = rest.substring(slash + 1);
		String host = hostPort;
		int port = DEFAULT_PORT;
		// The last colon starts the port. "winhost:" leaves an empty port, which does not parse
		// and is rejected.
		int colon = hostPort.lastIndexOf(':');
		if (colon >= 0) {
			host = hostPort.substring(0, colon);
			try {
				port = Integer.parseInt(hostPort.substring(colon + 1));
			} catch (NumberFormatException e) {
				throw new SQLException("Malformed port in JDBC proxy URL: " + url, "08001");
			}
		}
		// A null info is sent as an empty property set.
		Properties props = (info == null) ? new Properties() : info;
		try {
			Registry registry = LocateRegistry.getRegistry(host, port);
			RemoteDriver remote = (RemoteDriver) registry.lookup(RemoteDriver.BIND_NAME);
			// The connection stays on the server; the client gets a proxy whose calls go there.
			return RemoteInvocationHandler.newProxy(Connection.class, remote.connect(targetUrl, props));
		} catch (RemoteException | NotBoundException e) {
			throw new SQLException("The JDBC proxy server " + host + ":" + port + " could not be reached: " + e.getMessage(), "08001", e);
		}
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("The JDBC proxy driver does not use java.util.logging");
	}
}
