package com.zenlatix.jdbcproxy.driver;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The server's {@link RemoteDriver}: opens connections with the JDBC drivers of the server host.
 */
class RemoteDriverImpl extends UnicastRemoteObject implements RemoteDriver {

	private static final long serialVersionUID = 1L;

	RemoteDriverImpl() throws RemoteException {
		super();
	}

	@Override
	public RemoteObject connect(String url, Properties info) throws SQLException, RemoteException {
		// The server's DriverManager picks the driver by URL. The connection is exported, and only
		// its stub goes to the client.
		return new RemoteObjectImpl(DriverManager.getConnection(url, info));
	}
}
