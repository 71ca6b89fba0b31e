/*
 * Runs the client's JDBC calls on a server-side object and returns only what can travel over RMI.
 * invoke finds the interface method by name and declared types, rebuilds streams and readers, and
 * maps savepoint stubs back to real savepoints. It then calls the target reflectively and hands
 * the result to toTransferable. That method copies result sets, metadata and large objects,
 * exports further JDBC objects as new instances, and passes serializable values on.
 */
package com.zenlatix.jdbcproxy.driver;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.RowSetMetaData;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;
import javax.sql.rowset.serial.SerialArray;
import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

/**
 * The server side of a JDBC object: calls its methods for the client and turns the results into
 * what can travel (see {@link RemoteObject#invoke}).
 */
class RemoteObjectImpl extends UnicastRemoteObject implements RemoteObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The JDBC interfaces whose methods are called, most specific first.
	 */
	private static final Class<?>[] JDBC_TYPES = { CallableStatement.class, PreparedStatement.class, Statement.class,
			Connection.class, DatabaseMetaData.class, ParameterMetaData.class, Savepoint.class };

	/**
	 * The server's JDBC object that every call runs on; the client only ever holds a stub for it.
	 */
	private final transient Object target;

	/**
	 * The savepoints this object handed out, by the stub the client got, so that a savepoint the
	 * client passes back (rollback, releaseSavepoint) is the server's savepoint again.
	 */
	private final transient Map<Remote, Object> savepoints = new ConcurrentHashMap<>();

	/**
	 * Exports a JDBC object.
	 *
	 * @param target a connection, statement, metadata or savepoint
	 * @throws RemoteException when it cannot be exported
	 */
	RemoteObjectImpl(Object target) throws RemoteException {
		super();
		this.target = target;
	}

	@Override
	public Object invoke(String methodName, Class<?>[] parameterTypes, Object[] args) throws SQLException, RemoteException {
		Method method = findMethod(methodName, parameterTypes);
		Object[] actualArgs = toActualArgs(parameterTypes, args);
		// Savepoint stubs that this object's own setSavepoint calls handed out map back to the
		// real Savepoint; other RemoteObject arguments pass unchanged.
		for (int i = 0; actualArgs != null && i < actualArgs.length; i++) {
			Object savepoint = (actualArgs[i] instanceof RemoteObject) ? savepoints.get(actualArgs[i]) : null;
			if (savepoint != null) {
				actualArgs[i] = savepoint;
			}
		}
		Object result;
		try {
			result = method.invoke(target, actualArgs);
		} catch (InvocationTargetException e) {
			// An SQLException from the target is rethrown as is; any other cause is wrapped, so
			// the client receives only SQLException or RemoteException.
			Throwable cause = e.getCause();
			if (cause instanceof SQLException) {
				throw (SQLException) cause;
			}
			throw new SQLException(cause.toString(), cause);
		} catch (IllegalAccessException e) {
			throw new SQLException(e.toString(), e);
		}
		// Closing with no arguments unexports this object with force, so later calls through the
		// client's stub fail with a RemoteException, which the client reports as an SQLException.
		if (methodName.equals("close") && parameterTypes.length == 0) {
			UnicastRemoteObject.unexportObject(this, true);
		}
		Object transferable = toTransferable(result);
		// A returned Savepoint is exported like other JDBC objects and remembered under its stub,
		// the form in which the client passes it back to rollback or releaseSavepoint.
		if (result instanceof Savepoint) {
			savepoints.put(UnicastRemoteObject.toStub((Remote) transferable), result);
		}
		return transferable;
	}

	private Method findMethod(String methodName, Class<?>[] parameterTypes) throws SQLException {
		// JDBC_TYPES runs from most specific, and interfaces the target does not implement are
		// skipped; for a PreparedStatement, executeQuery() is found on PreparedStatement before
		// Statement is tried.
		for (Class<?> type : JDBC_TYPES) {
			if (type.isInstance(target)) {
				try {
					return type.getMethod(methodName, parameterTypes);
				} catch (NoSuchMethodException e) {
					// try the next interface
				}
			}
		}
		throw new SQLException("No method " + methodName + " on " + target.getClass().getName());
	}

	private static Object[] toActualArgs(Class<?>[] parameterTypes, Object[] args) {
		if (args == null) {
			return null;
		}
		Object[] actual = args.clone();
		for (int i = 0; i < actual.length; i++) {
			// Conversion depends on the declared type: bytes for setBinaryStream(int, InputStream)
			// become a ByteArrayInputStream, while a String for setString(int, String) stays a
			// String.
			if (parameterTypes[i] == InputStream.class && actual[i] instanceof byte[]) {
				actual[i] = new ByteArrayInputStream((byte[]) actual[i]);
			} else if (parameterTypes[i] == Reader.class && actual[i] instanceof String) {
				actual[i] = new StringReader((String) actual[i]);
			}
		}
		return actual;
	}

	/**
	 * Copies result sets and large objects, exports JDBC objects, and passes other serializable
	 * values on.
	 */
	static Object toTransferable(Object result) throws SQLException, RemoteException {
		if (result == null) {
			return null;
		}
		// The rows are copied whole into a CachedRowSet, and the finally block closes the server's
		// result set even when copying fails.
		if (result instanceof ResultSet) {
			ResultSet resultSet = (ResultSet) result;
			try {
				CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
				rows.populate(resultSet);
				return rows;
			} finally {
				resultSet.close();
			}
		}
		// Metadata is copied into a serializable RowSetMetaDataImpl rather than exported, so the
		// client reads it without further calls.
		if (result instanceof ResultSetMetaData) {
			return copyOf((ResultSetMetaData) result);
		}
		// Large objects are copied into their serial forms, which reads their content on the
		// server.
		if (result instanceof Blob) {
			return new SerialBlob((Blob) result);
		}
		if (result instanceof Clob) {
			return new SerialClob((Clob) result);
		}
		if (result instanceof Array) {
			return new SerialArray((Array) result);
		}
		// Checked after the copies above; any remaining JDBC object, such as a Statement from
		// createStatement, is exported and travels as a stub.
		for (Class<?> type : JDBC_TYPES) {
			if (type.isInstance(result)) {
				return new RemoteObjectImpl(result);
			}
		}
		if (result instanceof Serializable) {
			return result;
		}
		throw new SQLException("The JDBC proxy cannot send a " + result.getClass().getName());
	}

	private static RowSetMetaData copyOf(ResultSetMetaData meta) throws SQLException {
		RowSetMetaDataImpl copy = new RowSetMetaDataImpl();
		int count = meta.getColumnCount();
		copy.setColumnCount(count);
		for (int i = 1; i <= count; i++) {
			copy.setColumnName(i, meta.getColumnName(i));
			copy.setColumnLabel(i, meta.getColumnLabel(i));
			copy.setColumnType(i, meta.getColumnType(i));
			copy.setColumnTypeName(i, meta.getColumnTypeName(i));
			// RowSetMetaDataImpl rejects negative precision, scale and display size, so values a
			// driver reports below zero are stored as zero.
			copy.setPrecision(i, Math.max(0, meta.getPrecision(i)));
			copy.setScale(i, Math.max(0, meta.getScale(i)));
			copy.setNullable(i, meta.isNullable(i));
			copy.setAutoIncrement(i, meta.isAutoIncrement(i));
			copy.setCaseSensitive(i, meta.isCaseSensitive(i));
			copy.setCurrency(i, meta.isCurrency(i));
			copy.setSearchable(i, meta.isSearchable(i));
			copy.setSigned(i, meta.isSigned(i));
			copy.setColumnDisplaySize(i, Math.max(0, meta.getColumnDisplaySize(i)));
			// Missing schema, table and catalog names are stored as empty strings.
			copy.setSchemaName(i, nonNull(meta.getSchemaName(i)));
			copy.setTableName(i, nonNull(meta.getTableName(i)));
			copy.setCatalogName(i, nonNull(meta.getCatalogName(i)));
		}
		return copy;
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
