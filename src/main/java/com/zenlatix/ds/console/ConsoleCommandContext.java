package com.zenlatix.ds.console;

/**
 * The console's link to the server: the sessions it holds (the current one on top) and the
 * proxies of the server modules, whose calls run in the current session.
 */
public interface ConsoleCommandContext {

	/**
	 * Returns a proxy of the server module that implements the interface.
	 */
	<T> T getProxy(Class<T> moduleInterface) throws Exception;

	/**
	 * Returns the ID of the current session, or null when none is open.
	 */
	String getSessionID();

	/**
	 * Logs in and makes the new session the current one (the previous one stays open below it).
	 */
	void login(String userID, char[] rawPassword, String description) throws Exception;

	/**
	 * Closes the current session; the one below it becomes current.
	 */
	void logout() throws Exception;

	/**
	 * Closes the current session and opens it again the way it was opened.
	 */
	void reconnect() throws Exception;

	/**
	 * Closes all sessions.
	 */
	void close() throws Exception;
}
