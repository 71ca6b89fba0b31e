package com.zenlatix.jdbcproxy.driver;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * A JDBC object (connection, statement, metadata) that stays on the proxy server; the client calls
 * its methods by name.
 */
public interface RemoteObject extends Remote {

	/**
	 * Calls a method of the JDBC object on the server.
	 * <p>
	 * Arguments that cannot travel (streams and readers) are sent as their content: byte[] for an
	 * InputStream parameter, String for a Reader parameter. The result is a serializable value, a
	 * {@link RemoteObject} for a JDBC object that stays on the server, or a
	 * javax.sql.rowset.CachedRowSet holding the rows of a result set.
	 *
	 * @param methodName the method name
	 * @param parameterTypes the declared parameter types of the method
	 * @param args the arguments
	 * @return the result, as above
	 * @throws SQLException what the JDBC method threw
	 * @throws RemoteException when the call does not reach the server
	 */
	Object invoke(String methodName, Class<?>[] parameterTypes, Object[] args) throws SQLException, RemoteException;
}
