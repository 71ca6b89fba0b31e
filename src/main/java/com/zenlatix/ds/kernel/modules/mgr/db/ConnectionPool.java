package com.zenlatix.ds.kernel.modules.mgr.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A small pool of connections to the repository database, opened through one JDBC driver. It holds
 * at most the maximum capacity of open connections; a timer closes idle connections older than the
 * lifetime every GC interval. Times are milliseconds; a lifetime or interval of 0 or less turns the
 * check off.
 */
class ConnectionPool {

	/** One open connection and the time it was opened. */
	private static class Entry {
		final Connection connection;

		/**
		 * Taken when the entry is made, right after the connect; the lifetime counts from here.
		 */
		final long created = System.currentTimeMillis();

		Entry(Connection connection) {
			this.connection = connection;
		}
	}

	private final Driver driver;

	private final String url;

	private final Properties info;

	private final int maxCapacity;

	private final long lifetime;

	private final LinkedList<Entry> idle = new LinkedList<Entry>();

	private final Timer gc;

	/** Open connections, idle or handed out. */
	private int open;

	/** Connections handed out before the last release; they are closed when they come back. */
	private final Set<Connection> stale = new HashSet<Connection>();

	/** Connections handed out now. */
	private final Map<Connection, Entry> used = new HashMap<Connection, Entry>();

	private boolean closed;

	/**
	 * @param driver the driver that accepts the URL
	 * @param url the JDBC URL
	 * @param user the database user
	 * @param password the user's password
	 * @param maxCapacity the most connections open at once (at least 1)
	 * @param lifetime how long a connection may live
	 * @param gcInterval how often idle connections past their lifetime are closed
	 */
	ConnectionPool(Driver driver, String url, String user, String password, int maxCapacity, long lifetime, long gcInterval) {
		this.driver = driver;
		this.url = url;
		this.info = new Properties();
		if (user != null) {
			info.setProperty("user", user); //$NON-NLS-1$
		}
		if (password != null) {
			info.setProperty("password", password); //$NON-NLS-1$
		}
		// A capacity of 0 or less becomes 1.
		this.maxCapacity = Math.max(1, maxCapacity);
		this.lifetime = lifetime;
		if (gcInterval > 0 && lifetime > 0) {
			// Daemon timer, so it does not keep the JVM running.
			gc = new Timer("repository-pool-gc", true); //$NON-NLS-1$
			gc.schedule(new TimerTask() {
				public void run() {
					closeExpired();
				}
			}, gcInterval, gcInterval);
		} else {
			gc = null;
		}
	}

	/**
	 * Opens connections until the given number are open (bounded by the maximum capacity).
	 */
	synchronized void fill(int initialCapacity) throws SQLException {
		// Counts connections already open: fill(5) with a maximum of 3 and 1 open opens 2 more.
		while (!closed && open < Math.min(initialCapacity, maxCapacity)) {
			idle.add(new Entry(connect()));
			open++;
		}
	}

	/**
	 * Hands out an idle connection, or opens one while fewer than the maximum are open, or else waits
	 * for one to come back.
	 */
	synchronized Connection borrow() throws SQLException {
		while (true) {
			if (closed) {
				throw new SQLException("The repository connection pool is closed."); //$NON-NLS-1$
			}
			while (!idle.isEmpty()) {
				Entry e = idle.removeFirst();
				// Expired idle connections are closed here as well, so none past its lifetime is
				// handed out between timer runs.
				if (expired(e)) {
					close(e.connection);
					open--;
					continue;
				}
				used.put(e.connection, e);
				return e.connection;
			}
			if (open < maxCapacity) {
				Entry e = new Entry(connect());
				open++;
				used.put(e.connection, e);
				return e.connection;
			}
			try {
				// Woken by giveBack, release or close; the loop then checks closed and the idle
				// list again.
				wait();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				throw new SQLException("Interrupted while waiting for a repository connection.", ex); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Takes a connection back. A broken connection (discard), a connection past its lifetime or one
	 * handed out before a release is closed.
	 */
	synchronized void giveBack(Connection connection, boolean discard) {
		Entry e = used.remove(connection);
		// An unknown or already returned connection is ignored, so a second give-back leaves the
		// count unchanged.
		if (e == null) {
			return;
		}
		if (discard || closed || stale.remove(connection) || expired(e)) {
			close(connection);
			open--;
		} else {
			idle.addLast(e);
		}
		// Wakes waiting borrowers for the freed slot or the new idle connection.
		notifyAll();
	}

	/** Returns the number of open connections, idle or handed out. */
	synchronized int size() {
		return open;
	}

	/**
	 * Closes the idle connections; connections handed out now are closed when they come back.
	 */
	synchronized void release() {
		for (Iterator<Entry> i = idle.iterator(); i.hasNext();) {
			close(i.next().connection);
			open--;
			i.remove();
		}
		// Connections out now are marked so that giveBack closes them rather than putting them
		// back idle.
		stale.addAll(used.keySet());
		notifyAll();
	}

	/** Releases the connections and stops the pool. */
	synchronized void close() {
		// Set first, so fill and borrow stop and giveBack closes every connection that comes back.
		closed = true;
		release();
		if (gc != null) {
			gc.cancel();
		}
	}

	private synchronized void closeExpired() {
		for (Iterator<Entry> i = idle.iterator(); i.hasNext();) {
			Entry e = i.next();
			if (expired(e)) {
				close(e.connection);
				open--;
				i.remove();
			}
		}
	}

	private boolean expired(Entry e) {
		// With a lifetime of 600000, a connection opened 600001 ms ago is expired; at exactly
		// 600000 it is not.
		return lifetime > 0 && System.currentTimeMillis() - e.created > lifetime;
	}

	/**
	 * Opens a connection. A failure is passed on as a plain SQLException (message, SQL state and
	 * vendor code), since the driver's own exception classes are known only to the driver's class
	 * loader, not to remote callers.
	 */
	private Connection connect() throws SQLException {
		Connection c;
		try {
			c = driver.connect(url, info);
		} catch (SQLException e) {
			throw new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode());
		}
		if (c == null) {
			throw new SQLException("The driver does not accept the URL " + url); //$NON-NLS-1$
		}
		return c;
	}

	private static void close(Connection connection) {
		try {
			connection.close();
		} catch (SQLException e) {
			Res.db().warn("Cannot close a repository connection.", e); //$NON-NLS-1$
		}
	}
}
