package com.zenlatix.ds.common.kernel.modules;

/**
 * Sessions of the server: listing, invalidation, and threads that run in the current session.
 */
public interface SessionManager {

	/**
	 * Returns the sessions that are open now.
	 */
	SessionInfo[] getAvailableSessions() throws Exception;

	/**
	 * Ends the session with the given ID.
	 *
	 * @return whether such a session existed and was ended
	 */
	boolean invalidateSession(String sessionID) throws Exception;

	/**
	 * Returns a new (not started) thread that runs the task in the caller's session.
	 */
	Thread createThreadWithSession(Runnable task);
}
