package com.zenlatix.ds.common.shell;

/**
 * Told by a {@link DataSpiderShell} about its connection: a (re)connection made or failed, and a
 * login done on it.
 */
public interface DataSpiderShellObserver {

	/**
	 * Called when the shell has connected (or reconnected) to the server.
	 */
	void connected();

	/**
	 * Called when a connection attempt failed.
	 * @param t the cause
	 */
	void connectFailed(Throwable t);

	/**
	 * Called when a login on the connection has completed.
	 */
	void loggedIn();
}
