package com.zenlatix.ds.kernel.modules.mgr.db;

import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.DatabaseManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The repository database module: the connection settings (type, driver jar class path, URL, user,
 * password), the pool and reconnect settings, all kept as attributes of the module, and a small
 * connection pool to the database. The JDBC driver is loaded from the jar class path by a class
 * loader of its own. Changed settings take effect on {@link #restart()} or the next server start;
 * {@link #testConnect(String, String, String, String, String)} tries settings before they are stored.
 */
public class DataSpiderDatabaseManagerImpl implements DatabaseManager, ModuleComponent {

	/** The types that can be chosen, each with the driver classes tried in this order. */
	private static final Map<String, String[]> DRIVERS = new LinkedHashMap<String, String[]>();

	static {
		DRIVERS.put("db2udb", new String[] { "com.ibm.db2.jcc.DB2Driver", "COM.ibm.db2.jdbc.net.DB2Driver" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		DRIVERS.put("mysql", new String[] { "com.mysql.cj.jdbc.Driver", "com.mysql.jdbc.Driver", "org.mariadb.jdbc.Driver" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		DRIVERS.put("oracle", new String[] { "oracle.jdbc.OracleDriver", "oracle.jdbc.driver.OracleDriver" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		DRIVERS.put("postgresql", new String[] { "org.postgresql.Driver" }); //$NON-NLS-1$ //$NON-NLS-2$
		DRIVERS.put("sqlserver", new String[] { "com.microsoft.sqlserver.jdbc.SQLServerDriver", //$NON-NLS-1$ //$NON-NLS-2$
				"com.microsoft.jdbc.sqlserver.SQLServerDriver" }); //$NON-NLS-1$
	}

	private static final String TYPE = "type"; //$NON-NLS-1$

	private static final String JAR_CLASS_PATH = "jarClassPath"; //$NON-NLS-1$

	private static final String URL_KEY = "url"; //$NON-NLS-1$

	private static final String USER = "user"; //$NON-NLS-1$

	private static final String PASSWORD = "password"; //$NON-NLS-1$

	private static final String POOL_INITIAL_CAPACITY = "pool.initialCapacity"; //$NON-NLS-1$

	private static final String POOL_MAX_CAPACITY = "pool.maxCapacity"; //$NON-NLS-1$

	private static final String POOLED_OBJECT_LIFETIME = "pool.objectLifetime"; //$NON-NLS-1$

	private static final String POOL_GC_INTERVAL = "pool.gcInterval"; //$NON-NLS-1$

	private static final String TEST_CONNECT_COUNT = "testConnect.count"; //$NON-NLS-1$

	private static final String TEST_CONNECT_INTERVAL = "testConnect.interval"; //$NON-NLS-1$

	private static final String RECONNECT_COUNT = "reconnect.count"; //$NON-NLS-1$

	private static final String RECONNECT_INTERVAL = "reconnect.interval"; //$NON-NLS-1$

	/** Seconds a test of a pooled connection may take. */
	private static final int VALID_TIMEOUT = 10;

	private ModuleContext context;

	/** Driver class loaders by jar class path, kept until the module stops. */
	private final Map<String, URLClassLoader> loaders = new HashMap<String, URLClassLoader>();

	/** The pool of the settings of the last start or restart; null before the first use. */
	private ConnectionPool pool;

	/** Test and reconnect settings of the pool. */
	private int testConnectCount;

	private long testConnectInterval;

	private int reconnectCount;

	private long reconnectInterval;

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** Opens the pool when a repository is set; a database that cannot be reached is only logged. */
	public void init() throws Exception {
		// Without type and URL the module starts with no pool; a later testConnect tries to open
		// it.
		if (!isAvailable()) {
			return;
		}
		try {
			// When the initial connections fail, the new pool stays in place and opens connections
			// on later borrows.
			restart();
			Res.db().info("Repository database " + getURL() + ": " + getCurrentConnectionSize() + " connections."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (Exception e) {
			Res.db().warn("The repository database " + getURL() + " cannot be reached.", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** Closes the pool and the driver class loaders. */
	public void destroy() throws Exception {
		// Two locks: this object guards the pool and its copied settings, the map guards the
		// loaders.
		synchronized (this) {
			if (pool != null) {
				pool.close();
				pool = null;
			}
		}
		synchronized (loaders) {
			for (URLClassLoader loader : loaders.values()) {
				try {
					loader.close();
				} catch (IOException e) {
					Res.db().warn("Cannot close a driver class loader.", e); //$NON-NLS-1$
				}
			}
			loaders.clear();
		}
	}

	private ModuleAttributes attributes() {
		return context.getAttributes();
	}

	/** Whether a repository database (type and URL) is set. */
	public boolean isAvailable() {
		return getType() != null && getURL() != null;
	}

	/** {@inheritDoc} */
	public String[] getAvailableTypes() {
		return DRIVERS.keySet().toArray(new String[DRIVERS.size()]);
	}

	/** @return the type, or null when none is set */
	public String getType() {
		// A blank type counts as not set, as a blank URL does.
		return blankToNull(attributes().getString(TYPE));
	}

	/** {@inheritDoc} */
	public void setType(String type) {
		attributes().setString(TYPE, type);
	}

	/** {@inheritDoc} */
	public String getJarClassPath() {
		return attributes().getString(JAR_CLASS_PATH);
	}

	/** {@inheritDoc} */
	public void setJarClassPath(String jarClassPath) {
		attributes().setString(JAR_CLASS_PATH, jarClassPath);
	}

	/** @return the URL, or null when none is set */
	public String getURL() {
		return blankToNull(attributes().getString(URL_KEY));
	}

	/** {@inheritDoc} */
	public void setURL(String url) {
		attributes().setString(URL_KEY, url);
	}

	/** {@inheritDoc} */
	public String getUser() {
		return attributes().getString(USER);
	}

	/** {@inheritDoc} */
	public void setUser(String user) {
		attributes().setString(USER, user);
	}

	/** @return the password in clear text (kept encrypted) */
	public String getPassword() {
		return attributes().getPassword(PASSWORD, null);
	}

	/** {@inheritDoc} */
	public void setPassword(String password) {
		attributes().setPassword(PASSWORD, password);
	}

	/** @return the connections opened at start (default 1) */
	public int getPoolInitialCapacity() {
		return attributes().getInt(POOL_INITIAL_CAPACITY, 1);
	}

	/** {@inheritDoc} */
	public void setPoolInitialCapacity(int capacity) {
		attributes().setInt(POOL_INITIAL_CAPACITY, capacity);
	}

	/** @return the most connections open at once (default 10) */
	public int getPoolMaxCapacity() {
		return attributes().getInt(POOL_MAX_CAPACITY, 10);
	}

	/** {@inheritDoc} */
	public void setPoolMaxCapacity(int capacity) {
		attributes().setInt(POOL_MAX_CAPACITY, capacity);
	}

	/** @return how long a pooled connection lives (default 10 minutes) */
	public long getPooledObjectLifetime() {
		return attributes().getLong(POOLED_OBJECT_LIFETIME, 600000L);
	}

	/** {@inheritDoc} */
	public void setPooledObjectLifetime(long lifetime) {
		attributes().setLong(POOLED_OBJECT_LIFETIME, lifetime);
	}

	/** @return how often idle connections past their lifetime are closed (default 1 minute) */
	public long getPoolGCInterval() {
		return attributes().getLong(POOL_GC_INTERVAL, 60000L);
	}

	/** {@inheritDoc} */
	public void setPoolGCInterval(long interval) {
		attributes().setLong(POOL_GC_INTERVAL, interval);
	}

	/** @return how often a pooled connection is tested before it counts as broken (default 1) */
	public int getTestConnectCount() {
		return attributes().getInt(TEST_CONNECT_COUNT, 1);
	}

	/** {@inheritDoc} */
	public void setTestConnectCount(int count) {
		attributes().setInt(TEST_CONNECT_COUNT, count);
	}

	/** @return the wait between two tests (default 1 second) */
	public long getTestConnectInterval() {
		return attributes().getLong(TEST_CONNECT_INTERVAL, 1000L);
	}

	/** {@inheritDoc} */
	public void setTestConnectInterval(long interval) {
		attributes().setLong(TEST_CONNECT_INTERVAL, interval);
	}

	/** @return how often a new connection is tried after a failure (default 3) */
	public int getReconnectCount() {
		return attributes().getInt(RECONNECT_COUNT, 3);
	}

	/** {@inheritDoc} */
	public void setReconnectCount(int count) {
		attributes().setInt(RECONNECT_COUNT, count);
	}

	/** @return the wait between two reconnects (default 1 second) */
	public long getReconnectInterval() {
		return attributes().getLong(RECONNECT_INTERVAL, 1000L);
	}

	/** {@inheritDoc} */
	public void setReconnectInterval(long interval) {
		attributes().setLong(RECONNECT_INTERVAL, interval);
	}

	/** @return the open connections of the pool, idle or in use */
	public synchronized int getCurrentConnectionSize() throws SQLException {
		return pool == null ? 0 : pool.size();
	}

	/** Closes the idle connections; connections in use are closed when they come back. */
	public synchronized void release() throws SQLException {
		if (pool != null) {
			pool.release();
		}
	}

	/**
	 * Closes the pool and opens a new one with the stored settings and its initial connections.
	 * 
	 * @throws SQLException if no repository is set or the connections cannot be opened
	 */
	public void restart() throws Exception {
		// Driver loading and the initial connects run outside the lock, so other callers of this
		// object are not held by them.
		ConnectionPool newPool = createPool();
		synchronized (this) {
			if (pool != null) {
				// Connections of the old pool in use now are closed as they come back.
				pool.close();
			}
			pool = newPool;
			// The test and reconnect settings are copied with the pool, so testConnect uses the
			// settings of the last start.
			testConnectCount = getTestConnectCount();
			testConnectInterval = getTestConnectInterval();
			reconnectCount = getReconnectCount();
			reconnectInterval = getReconnectInterval();
		}
		newPool.fill(getPoolInitialCapacity());
	}

	/**
	 * Checks that the repository database can be reached. The repository of this server keeps no
	 * tables of its own (files are kept by the file manager), so there is nothing to remove.
	 * 
	 * @return 0
	 */
	public int cleanupRepository() throws Exception {
		testConnect();
		return 0;
	}

	/**
	 * Loads the driver of the type from the jar class path and opens one connection with the given
	 * settings, then closes it.
	 * 
	 * @throws SQLException if the type is unknown, no driver of the type accepts the URL, or the
	 *             database refuses the connection
	 */
	public void testConnect(String type, String jarClassPath, String url, String user, String password) throws Exception {
		// A throwaway pool of one connection with no lifetime and no timer; closing it closes the
		// connection.
		ConnectionPool test = new ConnectionPool(loadDriver(type, jarClassPath, url), url, user, password, 1, 0, 0);
		try {
			test.fill(1);
		} finally {
			test.close();
		}
	}

	/**
	 * Takes a connection of the pool (opening the pool with the stored settings on first use) and
	 * tests it; a broken connection is replaced, up to the reconnect count.
	 * 
	 * @throws SQLException if no working connection is got
	 */
	public void testConnect() throws SQLException {
		ConnectionPool p;
		synchronized (this) {
			// restart takes this lock again, which Java allows on the same thread. Other failures
			// are wrapped so callers get only SQLException.
			if (pool == null) {
				try {
					restart();
				} catch (SQLException e) {
					throw e;
				} catch (Exception e) {
					throw new SQLException(e.getMessage(), e);
				}
			}
			p = pool;
		}
		SQLException failure = null;
		// A reconnect count of 3 gives up to 4 tries, with 3 waits of the reconnect interval
		// between them.
		for (int attempt = 0; attempt <= reconnectCount; attempt++) {
			if (attempt > 0) {
				sleep(reconnectInterval);
			}
			Connection c;
			try {
				c = p.borrow();
			} catch (SQLException e) {
				failure = e;
				// A borrow that fails, as on a closed pool or a refused connect, counts as a
				// failed try.
				continue;
			}
			boolean valid = test(c);
			// A connection that fails the test is closed, not put back, so the next try borrows
			// another or opens a new one.
			p.giveBack(c, !valid);
			if (valid) {
				return;
			}
			failure = new SQLException("The repository connection does not answer: " + getURL()); //$NON-NLS-1$
		}
		throw failure;
	}

	/** Tests the connection up to the test count, waiting the test interval between the tries. */
	private boolean test(Connection c) {
		// At least one test even when the count is 0 or less. A count of 3 and an interval of 1000
		// give up to 3 tests and 2 seconds of waiting.
		for (int i = 0; i < Math.max(1, testConnectCount); i++) {
			if (i > 0) {
				sleep(testConnectInterval);
			}
			try {
				// Each test waits up to VALID_TIMEOUT seconds for an answer.
				if (c.isValid(VALID_TIMEOUT)) {
					return true;
				}
			} catch (SQLException e) {
				Res.db().info("Repository connection test failed.", e); //$NON-NLS-1$
			}
		}
		return false;
	}

	private ConnectionPool createPool() throws SQLException {
		String type = getType();
		String url = getURL();
		if (type == null || url == null) {
			throw new SQLException("No repository database is set."); //$NON-NLS-1$
		}
		return new ConnectionPool(loadDriver(type, getJarClassPath(), url), url, getUser(), getPassword(), getPoolMaxCapacity(),
				getPooledObjectLifetime(), getPoolGCInterval());
	}

	/**
	 * Loads the first driver class of the type that the jar class path holds and that accepts the
	 * URL.
	 */
	private Driver loadDriver(String type, String jarClassPath, String url) throws SQLException {
		String[] classNames = type == null ? null : DRIVERS.get(type);
		if (classNames == null) {
			throw new SQLException("Unknown repository database type: " + type); //$NON-NLS-1$
		}
		ClassLoader loader = getLoader(jarClassPath);
		boolean found = false;
		for (String name : classNames) {
			Class<?> c;
			try {
				// A class that is missing or cannot be linked through this loader is skipped, and
				// the next name of the type is tried.
				c = Class.forName(name, true, loader);
			} catch (ClassNotFoundException e) {
				continue;
			} catch (LinkageError e) {
				continue;
			}
			// Tells "no driver in the jars" apart from "a driver is there but the URL is of
			// another kind" in the error below.
			found = true;
			Driver driver;
			try {
				// The instance is used directly; the pool calls its connect method.
				driver = (Driver) c.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new SQLException("Cannot create the JDBC driver " + name, e); //$NON-NLS-1$
			}
			if (driver.acceptsURL(url)) {
				return driver;
			}
		}
		if (found) {
			throw new SQLException("The URL " + url + " is not a " + type + " URL."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		throw new SQLException("No JDBC driver of type " + type + " in " + jarClassPath); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns the class loader of the jar class path: the path list's jar and zip files, and of each
	 * directory the directory itself (classes) and its jar and zip files. Its parent is the platform
	 * class loader, so the driver comes from these files only.
	 */
	private ClassLoader getLoader(String jarClassPath) throws SQLException {
		// The trimmed path is the cache key, so " lib/jdbc " and "lib/jdbc" share one loader.
		String key = jarClassPath == null ? "" : jarClassPath.trim(); //$NON-NLS-1$
		synchronized (loaders) {
			URLClassLoader loader = loaders.get(key);
			if (loader == null) {
				List<URL> urls = new ArrayList<URL>();
				try {
					// Entries are split at the platform path separator; blank entries are skipped.
					for (String entry : key.split(File.pathSeparator)) {
						if (entry.trim().length() == 0) {
							continue;
						}
						File file = new File(entry.trim()).getAbsoluteFile();
						if (!file.exists()) {
							// A missing entry fails the whole load and nothing is cached, so a
							// later call builds the loader again.
							throw new SQLException("The JDBC driver path does not exist: " + file); //$NON-NLS-1$
						}
						urls.add(file.toURI().toURL());
						// Only the directory's own jar and zip files are added, not those in its
						// subdirectories.
						File[] jars = file.isDirectory() ? file.listFiles() : new File[0];
						for (File jar : jars) {
							String name = jar.getName().toLowerCase();
							if (jar.isFile() && (name.endsWith(".jar") || name.endsWith(".zip"))) { //$NON-NLS-1$ //$NON-NLS-2$
								urls.add(jar.toURI().toURL());
							}
						}
					}
				} catch (MalformedURLException e) {
					throw new SQLException("Bad JDBC driver path: " + jarClassPath, e); //$NON-NLS-1$
				}
				loader = new URLClassLoader(urls.toArray(new URL[urls.size()]), ClassLoader.getPlatformClassLoader());
				loaders.put(key, loader);
			}
			return loader;
		}
	}

	private static void sleep(long millis) {
		// 0 or less means no wait. An interrupt ends the wait early and sets the thread's
		// interrupt flag again.
		if (millis <= 0) {
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static String blankToNull(String s) {
		return s == null || s.trim().length() == 0 ? null : s;
	}
}
