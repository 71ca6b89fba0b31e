/*
 * Gives the client a dynamic proxy for each JDBC object that stays on the server. Object and
 * wrapper methods are answered locally, and every other call is sent by name with its declared
 * parameter types. Stream, reader and proxy arguments are converted before sending;
 * RemoteObjectImpl undoes this on the server. Returned stubs become new proxies, and returned
 * CachedRowSets become LocalResultSet proxies whose calls never reach the server.
 */
package com.zenlatix.jdbcproxy.driver;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.CachedRowSet;

/**
 * The client side of a JDBC object on the proxy server: a dynamic proxy of the JDBC interface
 * whose calls go to the server through {@link RemoteObject#invoke}.
 */
class RemoteInvocationHandler implements InvocationHandler {

	/**
	 * The stub that every forwarded call goes to; toTransferable also sends it in place of this
	 * proxy when the proxy is an argument.
	 */
	private final RemoteObject remote;

	/**
	 * Used only to name the proxy in toString.
	 */
	private final Class<?> type;

	private RemoteInvocationHandler(RemoteObject remote, Class<?> type) {
		this.remote = remote;
		this.type = type;
	}

	/**
	 * Makes the client-side object of a JDBC object on the server.
	 *
	 * @param type the JDBC interface to present
	 * @param remote the object on the server
	 * @return the proxy
	 */
	static <T> T newProxy(Class<T> type, RemoteObject remote) {
		return type.cast(Proxy.newProxyInstance(RemoteInvocationHandler.class.getClassLoader(), new Class<?>[] { type },
				new RemoteInvocationHandler(remote, type)));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		// Proxy dispatches only equals, hashCode and toString from Object, so the default branch
		// is toString, for example "Statement(proxy)"; equality is identity of proxies and never
		// asks the server.
		if (method.getDeclaringClass() == Object.class) {
			switch (name) {
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			default:
				return type.getSimpleName() + "(proxy)";
			}
		}
		// unwrap and isWrapperFor are answered against the proxy's own interface, so unwrapping to
		// a class of the server's driver throws.
		if (name.equals("unwrap")) {
			Class<?> iface = (Class<?>) args[0];
			if (iface.isInstance(proxy)) {
				return proxy;
			}
			throw new SQLException("Not a wrapper for " + iface.getName());
		}
		if (name.equals("isWrapperFor")) {
			return ((Class<?>) args[0]).isInstance(proxy);
		}
		Object result;
		try {
			// The declared parameter types let the server pick the same overload, for example
			// setObject(int, Object) rather than setObject(int, Object, int).
			result = remote.invoke(name, method.getParameterTypes(), toTransferable(args));
		} catch (RemoteException e) {
			// Failures to reach the server surface as an SQLException with SQLState 08S01 instead
			// of a RemoteException.
			throw new SQLException("The JDBC proxy server could not be reached: " + e.getMessage(), "08S01", e);
		}
		return fromTransferable(result, method.getReturnType(), proxy);
	}

	/**
	 * Replaces streams and readers by their content, and client proxies by their objects on the server,
	 * as {@link RemoteObject#invoke} expects.
	 */
	private static Object[] toTransferable(Object[] args) throws SQLException {
		if (args == null) {
			return null;
		}
		Object[] converted = args.clone();
		try {
			for (int i = 0; i < converted.length; i++) {
				if (converted[i] instanceof InputStream) {
					// The stream is read to its end on the client and its whole content is sent as
					// byte[]; it is not closed here.
					converted[i] = ((InputStream) converted[i]).readAllBytes();
				} else if (converted[i] instanceof Reader) {
					StringWriter writer = new StringWriter();
					((Reader) converted[i]).transferTo(writer);
					converted[i] = writer.toString();
				} else if (converted[i] != null && Proxy.isProxyClass(converted[i].getClass())
						&& Proxy.getInvocationHandler(converted[i]) instanceof RemoteInvocationHandler) {
					// A proxy argument, such as a Savepoint passed to rollback, is replaced by its
					// stub so the server can find the object it stands for.
					converted[i] = ((RemoteInvocationHandler) Proxy.getInvocationHandler(converted[i])).remote;
				}
			}
		} catch (IOException e) {
			throw new SQLException("A stream argument could not be read: " + e.getMessage(), e);
		}
		return converted;
	}

	/**
	 * Turns what the server sent into what the JDBC method returns.
	 */
	private Object fromTransferable(Object result, Class<?> returnType, Object proxy) {
		// A stub becomes a proxy of the declared return type, so createStatement gives a Statement
		// proxy.
		if (result instanceof RemoteObject) {
			return newProxy(returnType, (RemoteObject) result);
		}
		// Rows become a LocalResultSet only when the method declares ResultSet. Its getStatement
		// returns the calling statement proxy, or null when the call came from a Connection or
		// DatabaseMetaData, as with getTables.
		if (result instanceof CachedRowSet && returnType == ResultSet.class) {
			Statement statement = (proxy instanceof Statement) ? (Statement) proxy : null;
			return LocalResultSetHandler.newLocalResultSet((CachedRowSet) result, statement);
		}
		return result;
	}

	/**
	 * A {@link LocalResultSet} reading the rows copied into a CachedRowSet.
	 */
	static class LocalResultSetHandler implements InvocationHandler {

		private final CachedRowSet rows;

		private final Statement statement;

		private LocalResultSetHandler(CachedRowSet rows, Statement statement) {
			this.rows = rows;
			this.statement = statement;
		}

		static LocalResultSet newLocalResultSet(CachedRowSet rows, Statement statement) {
			return (LocalResultSet) Proxy.newProxyInstance(LocalResultSet.class.getClassLoader(),
					new Class<?>[] { LocalResultSet.class }, new LocalResultSetHandler(rows, statement));
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (method.getDeclaringClass() == Object.class) {
				switch (name) {
				case "equals":
					return proxy == args[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				default:
					return "LocalResultSet";
				}
			}
			// Answered from the statement given at creation instead of asking the row set.
			if (name.equals("getStatement")) {
				return statement;
			}
			if (name.equals("unwrap")) {
				Class<?> iface = (Class<?>) args[0];
				if (iface.isInstance(proxy)) {
					return proxy;
				}
				throw new SQLException("Not a wrapper for " + iface.getName());
			}
			if (name.equals("isWrapperFor")) {
				return ((Class<?>) args[0]).isInstance(proxy);
			}
			// Every other ResultSet method runs on the copied rows; the cause is rethrown so
			// callers see the row set's SQLException, not a reflection wrapper.
			try {
				return method.invoke(rows, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
