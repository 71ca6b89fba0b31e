package com.zenlatix.ds.script.project;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Properties;

/**
 * The lock of a project entry, kept in the repository as the entry's ".lock" file (a properties
 * file with owner, host and timestamp). A lock is valid while such a file exists.
 */
public class EntryLock implements Serializable {

	private static final long serialVersionUID = -1592624318437826398L;

	private static final String KEY_OWNER = "owner";
	private static final String KEY_HOST = "host";
	private static final String KEY_TIMESTAMP = "timestamp";

	/**
	 * loaded says whether the state was ever read or set, while owner says whether a lock exists.
	 * Before loading, the entry reads as not locked.
	 */
	private boolean loaded;
	private String owner;
	private String host;
	private String timestamp;

	/**
	 * Reads the lock file.
	 * @param in the lock file content
	 * @throws IOException if reading fails
	 */
	synchronized void load(InputStream in) throws IOException {
		Properties props = new Properties();
		// A file without an owner key leaves owner null, so it counts as no lock even though the
		// file exists.
		props.load(in);
		owner = props.getProperty(KEY_OWNER);
		host = props.getProperty(KEY_HOST);
		timestamp = props.getProperty(KEY_TIMESTAMP);
		loaded = true;
	}

	/**
	 * Takes the lock for the user (on this host, now) and writes the lock file.
	 * @param userName the user locking the entry
	 * @param out the lock file
	 * @throws IOException if writing fails
	 */
	synchronized void store(String userName, OutputStream out) throws IOException {
		String h;
		try {
			h = InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			// A failed host lookup is not fatal, and "localhost" is stored instead.
			// UnknownHostException is an IOException.
			h = "localhost";
		}
		Properties props = new Properties();
		// A null user is stored as "", so the lock is still valid, with an empty owner.
		props.setProperty(KEY_OWNER, userName == null ? "" : userName);
		props.setProperty(KEY_HOST, h);
		props.setProperty(KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
		props.store(out, null);
		out.flush();
		// The fields change only after the file is written, so a failed write leaves the previous
		// state.
		owner = props.getProperty(KEY_OWNER);
		host = h;
		timestamp = props.getProperty(KEY_TIMESTAMP);
		loaded = true;
	}

	/**
	 * Marks the entry as not locked (no lock file).
	 */
	synchronized void reset() {
		owner = null;
		host = null;
		timestamp = null;
		// loaded stays true because the repository is known to hold no lock file.
		loaded = true;
	}

	/**
	 * @return whether the lock was read from the repository at least once
	 */
	public synchronized boolean isLoaded() {
		return loaded;
	}

	/**
	 * @return whether the entry is locked
	 */
	public synchronized boolean isValid() {
		return owner != null;
	}

	/**
	 * @return the user holding the lock, or null
	 */
	public synchronized String getOwner() {
		return owner;
	}

	/**
	 * @return the host the lock was taken on, or null
	 */
	public synchronized String getHost() {
		return host;
	}

	/**
	 * @return the time the lock was taken, in epoch milliseconds as text, or null
	 */
	public synchronized String getTimestamp() {
		return timestamp;
	}
}
