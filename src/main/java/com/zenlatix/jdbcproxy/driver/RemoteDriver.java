package com.zenlatix.jdbcproxy.driver;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The entry point the proxy server binds in its RMI registry under {@link #BIND_NAME}.
 */
public interface RemoteDriver extends Remote {

	/**
	 * The name the server binds its driver under.
	 */
	String BIND_NAME = "com.zenlatix.jdbcproxy.driver.RemoteDriver";

	/**
	 * Opens a connection on the server.
	 *
	 * @param url the JDBC URL of the database, as the server's drivers take it
	 * @param info the connection properties (user, password, ...)
	 * @return the connection, staying on the server
	 * @throws SQLException when the server's driver cannot connect
	 * @throws RemoteException when the call does not reach the server
	 */
	RemoteObject connect(String url, Properties info) throws SQLException, RemoteException;
}
