package com.zenlatix.ds.common.kernel.modules;

import java.sql.SQLException;

/**
 * Settings and upkeep of the repository database: connection settings, pool settings, connection
 * tests and reconnect rules. Changed pool and reconnect settings take effect on {@link #restart()}.
 * Times are milliseconds.
 */
public interface DatabaseManager {

	/** Whether the repository database can be used now. */
	boolean isAvailable();

	/** Returns the database types that can be chosen for the repository. */
	String[] getAvailableTypes();

	String getType();

	void setType(String type);

	/** Directory or path list of the JDBC driver jars and classes. */
	String getJarClassPath();

	void setJarClassPath(String jarClassPath);

	/**
	 * The no-argument testConnect() checks these stored connection settings. The five-argument
	 * form ignores them.
	 */
	String getURL();

	void setURL(String url);

	String getUser();

	void setUser(String user);

	String getPassword();

	void setPassword(String password);

	/**
	 * Pool and reconnect values set from here on take effect only after restart(). A running pool
	 * keeps its old values until then.
	 */
	int getPoolInitialCapacity();

	void setPoolInitialCapacity(int capacity);

	int getPoolMaxCapacity();

	void setPoolMaxCapacity(int capacity);

	/**
	 * Lifetime and GC interval are in milliseconds, like the test and reconnect intervals.
	 */
	long getPooledObjectLifetime();

	void setPooledObjectLifetime(long lifetime);

	long getPoolGCInterval();

	void setPoolGCInterval(long interval);

	int getTestConnectCount();

	void setTestConnectCount(int count);

	long getTestConnectInterval();

	void setTestConnectInterval(long interval);

	int getReconnectCount();

	void setReconnectCount(int count);

	long getReconnectInterval();

	void setReconnectInterval(long interval);

	/** Returns the number of connections open now. */
	int getCurrentConnectionSize() throws SQLException;

	/** Closes the pooled connections. */
	void release() throws SQLException;

	/** Restarts the pool with the current settings. */
	void restart() throws Exception;

	/**
	 * Removes entries the repository no longer needs.
	 *
	 * @return number of entries removed
	 */
	int cleanupRepository() throws Exception;

	/**
	 * Tries to connect with the given settings (not the stored ones).
	 *
	 * @throws Exception if no connection can be made
	 */
	void testConnect(String type, String jarClassPath, String url, String user, String password) throws Exception;

	/**
	 * Tries to connect with the stored settings.
	 *
	 * @throws SQLException if no connection can be made
	 */
	void testConnect() throws SQLException;
}
