package com.zenlatix.ds.common.kernel.modules;

/**
 * Read-only description of one session of the server, as listed by
 * {@link SessionManager#getAvailableSessions()}. Times are milliseconds since the epoch.
 */
public interface SessionInfo {

	/**
	 * The ID that SessionManager.invalidateSession takes to end this session.
	 */
	String getSessionID();

	/** Name of the logged-in user. */
	String getUserName();

	/** Whether the user is the administrator. */
	boolean isRoot();

	/** Creation time of the session. */
	long getCreated();

	/** Time the session was last used. */
	long getLastUsed();

	/** Description the client gave at login. */
	String getDescription();

	/** Address of the client host. */
	String getHost();

	/** ID of the client's VM. */
	String getClientID();
}
