package com.zenlatix.ds.kernel.modules.connector.web.console;

import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

import java.io.Serializable;

/**
 * What the web console keeps of a logged-in user in the HTTP session (attribute
 * {@link #SESSION_CONTAINER_KEY}): the server session ID, the user, its primary group, whether it
 * belongs to the root group, and the session manager the actions run their calls through.
 */
public class SessionContainer implements Serializable {

	/**
	 * The HTTP session attribute holding the container.
	 */
	public static final String SESSION_CONTAINER_KEY = "SESSION_CONTAINER_KEY";

	/**
	 * All fields are final, so a container never changes once stored; other values need a new
	 * container.
	 */
	private final String sessionId;
	private final String userId;
	private final String primaryGroup;
	private final boolean root;
	/**
	 * Transient: after the HTTP session is serialized and restored, the session manager is null
	 * while the other fields remain.
	 */
	private final transient DataSpiderSessionManager dataSpiderSessionManager;

	/**
	 * Creates a container for a session opened by the session manager.
	 * @param sessionId server session ID
	 * @param userId user name
	 * @param primaryGroup primary group of the user
	 * @param root whether the user belongs to the root group
	 * @param dataSpiderSessionManager the session manager
	 */
	public SessionContainer(String sessionId, String userId, String primaryGroup, boolean root,
			DataSpiderSessionManager dataSpiderSessionManager) {
		this.sessionId = sessionId;
		this.userId = userId;
		this.primaryGroup = primaryGroup;
		// Captured at login, so a later change of the user's groups is not seen by this container.
		this.root = root;
		this.dataSpiderSessionManager = dataSpiderSessionManager;
	}

	/**
	 * Returns the server session ID.
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Returns the user name.
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * Returns the primary group of the user.
	 */
	public String getPrimaryGroup() {
		return primaryGroup;
	}

	/**
	 * Returns whether the user belongs to the root group.
	 */
	public boolean isRoot() {
		return root;
	}

	/**
	 * Returns the session manager the session belongs to.
	 */
	public DataSpiderSessionManager getDataSpiderSessionManager() {
		// Null in a container restored from a serialized session.
		return dataSpiderSessionManager;
	}
}
