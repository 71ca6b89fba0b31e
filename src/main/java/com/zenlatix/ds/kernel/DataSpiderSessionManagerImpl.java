package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderUserManager;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's sessions: a login checks the password with the {@link DataSpiderUserManager} module and
 * opens a session; calls made for a client run with its session bound to the thread. Sessions live
 * until logout or invalidation (or the end of the process).
 */
public class DataSpiderSessionManagerImpl implements DataSpiderSessionManager, ModuleComponent {

	private static final String GUEST_USER = "guest"; //$NON-NLS-1$

	/**
	 * Logins, logouts and lookups come from many client threads without a common lock, hence the
	 * concurrent map.
	 */
	private final Map<String, SessionImpl> sessions = new ConcurrentHashMap<String, SessionImpl>();

	/**
	 * This is the session bound to the calling thread by start or runAs and cleared by end. A
	 * pooled thread keeps it until it is cleared.
	 */
	private final ThreadLocal<SessionImpl> current = new ThreadLocal<SessionImpl>();

	private final SecureRandom random = new SecureRandom();

	private ModuleContext context;

	private DataSpiderUserManager userManager;

	/** The root session of the kernel's own work ({@link #doAsRoot(Action)}); not listed. */
	private SessionImpl kernelRoot;

	/** One session. */
	private static class SessionImpl implements Session {
		private final String sessionID;

		/**
		 * This is the user as built at login. Later changes in the user store do not reach an open
		 * session.
		 */
		private final DSUser user;

		private final Locale locale;

		private final String description;

		private final String clientID;

		private final String host;

		private final long created = System.currentTimeMillis();

		/**
		 * Written by the threads serving a client and read by toInfo on other threads, hence
		 * volatile.
		 */
		private volatile long lastUsed = created;

		/**
		 * A session may serve several calls at once, so this map is only touched under its own
		 * lock.
		 */
		private final Map<Object, Object> attributes = new HashMap<Object, Object>();

		SessionImpl(String sessionID, DSUser user, Locale locale, String description, String clientID, String host) {
			this.sessionID = sessionID;
			this.user = user;
			// A null locale falls back to the JVM's default locale.
			this.locale = locale == null ? Locale.getDefault() : locale;
			this.description = description;
			this.clientID = clientID;
			this.host = host;
		}

		public String getSessionID() {
			return sessionID;
		}

		public String getUserName() {
			return user.getName();
		}

		public boolean isRoot() {
			return user.isRoot();
		}

		public DSUser getDSUser() {
			return user;
		}

		public Locale getLocale() {
			return locale;
		}

		public long getLastUsed() {
			return lastUsed;
		}

		public void setLastUsed(long lastUsed) {
			this.lastUsed = lastUsed;
		}

		public void setAttribute(Object key, Object value) {
			synchronized (attributes) {
				attributes.put(key, value);
			}
		}

		public Object getAttribute(Object key) {
			synchronized (attributes) {
				return attributes.get(key);
			}
		}

		SessionInfo toInfo() {
			return new Info(sessionID, user.getName(), user.isRoot(), created, lastUsed, description, host, clientID);
		}
	}

	/** A copy of a session's description, sent to clients. */
	private static class Info implements SessionInfo, Serializable {
		/**
		 * Changing this value makes Info objects serialized with the old value unreadable.
		 */
		private static final long serialVersionUID = 4593018841253409231L;

		private final String sessionID;

		private final String userName;

		private final boolean root;

		private final long created;

		private final long lastUsed;

		private final String description;

		private final String host;

		private final String clientID;

		Info(String sessionID, String userName, boolean root, long created, long lastUsed, String description, String host,
				String clientID) {
			this.sessionID = sessionID;
			this.userName = userName;
			this.root = root;
			this.created = created;
			this.lastUsed = lastUsed;
			this.description = description;
			this.host = host;
			this.clientID = clientID;
		}

		public String getSessionID() {
			return sessionID;
		}

		public String getUserName() {
			return userName;
		}

		public boolean isRoot() {
			return root;
		}

		public long getCreated() {
			return created;
		}

		public long getLastUsed() {
			return lastUsed;
		}

		public String getDescription() {
			return description;
		}

		public String getHost() {
			return host;
		}

		public String getClientID() {
			return clientID;
		}
	}

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** {@inheritDoc} */
	public void init() throws Exception {
		userManager = context.getModuleProxy(DataSpiderUserManager.class);
		// The user store must hold the root user before this runs. The kernel's root session is
		// kept out of sessions, so it is never listed, logged out or invalidated.
		kernelRoot = new SessionImpl(newID(), userManager.getUserFor(DSUser.ROOT_USER), null, "kernel", LocalSystem.getVMID(), //$NON-NLS-1$
				LocalSystem.getLocalAddress());
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
		sessions.clear();
	}

	private String newID() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// 16 random bytes become 32 lowercase hex digits. The mask undoes sign extension: the
			// byte 0xA3 is -93, -93 >> 4 is -6, and -6 & 0xf is 10, which gives 'a'.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	private String open(DSUser user, Locale locale, String description, String clientID, String clientAddress) {
		SessionImpl session = new SessionImpl(newID(), user, locale, description, clientID, clientAddress);
		sessions.put(session.getSessionID(), session);
		Res.kernel().info("Login: " + user.getName() + " from " + clientAddress + " (" + description + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return session.getSessionID();
	}

	/** {@inheritDoc} */
	public String login(String userName, char[] password, String description, String clientID, String clientAddress)
			throws LoginException {
		return login(userName, password, null, description, clientID, clientAddress);
	}

	/**
	 * Checks the user name and password and opens a session.
	 * 
	 * @exception LoginException if the user does not exist or the password is wrong
	 */
	public String login(String userName, char[] password, Locale locale, String description, String clientID, String clientAddress)
			throws LoginException {
		DSUser user;
		try {
			// An unknown user and a wrong password get the same refusal and the same message.
			if (!userManager.validatePassword(userName, password)) {
				Res.kernel().warn("Login refused: " + userName + " from " + clientAddress); //$NON-NLS-1$ //$NON-NLS-2$
				throw new LoginException("Invalid user name or password: " + userName); //$NON-NLS-1$
			}
			user = userManager.getUserFor(userName);
		} catch (LoginException e) {
			throw e;
		} catch (Exception e) {
			throw new LoginException(e);
		}
		return open(user, locale, description, clientID, clientAddress);
	}

	/** {@inheritDoc} */
	public void logout(String sessionID) throws LoginIsRequiredException {
		// A null or unknown ID is a LoginIsRequiredException. Because remove is atomic, only one
		// of two logouts of the same session succeeds.
		SessionImpl session = sessionID == null ? null : sessions.remove(sessionID);
		if (session == null) {
			throw new LoginIsRequiredException("logout"); //$NON-NLS-1$
		}
		Res.kernel().info("Logout: " + session.getUserName()); //$NON-NLS-1$
	}

	/**
	 * Opens a root session of this host's kernel: the caller vouches for the client.
	 */
	public String loginAsRoot() throws Exception {
		return loginAsRoot("kernel", LocalSystem.getVMID(), LocalSystem.getLocalAddress()); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	public String loginAsRoot(String description, String clientID, String clientAddress) throws Exception {
		return open(userManager.getUserFor(DSUser.ROOT_USER), null, description, clientID, clientAddress);
	}

	/**
	 * Opens a session of the user "guest", which must exist in the user store.
	 * 
	 * @exception LoginException if there is no guest user
	 */
	public String loginAsGuest() throws Exception {
		DSUser guest;
		try {
			guest = userManager.getUserFor(GUEST_USER);
		} catch (Exception e) {
			throw new LoginException(e);
		}
		// The description is "guest", and the client ID and address are those of this VM.
		return open(guest, null, GUEST_USER, LocalSystem.getVMID(), LocalSystem.getLocalAddress());
	}

	/** {@inheritDoc} */
	public boolean start(String sessionID) {
		SessionImpl session = sessionID == null ? null : sessions.get(sessionID);
		if (session == null) {
			return false;
		}
		// Every call counts as use. The session stays bound to this thread until end is called.
		session.setLastUsed(System.currentTimeMillis());
		current.set(session);
		return true;
	}

	/** {@inheritDoc} */
	public Session getSession() {
		return current.get();
	}

	/** {@inheritDoc} */
	public void end() {
		current.remove();
	}

	private <T> T runAs(SessionImpl session, Action action) throws Exception {
		// The previous binding is restored afterwards so calls can nest: doAsRoot inside
		// doWithSession returns to the client's session.
		SessionImpl prev = current.get();
		current.set(session);
		try {
			// T is whatever the caller assigns the result to. A result of another type fails with
			// ClassCastException at the caller.
			@SuppressWarnings("unchecked")
			T result = (T) action.run();
			return result;
		} finally {
			if (prev == null) {
				// When nothing was bound before, the entry is removed rather than set to null, so
				// a pooled thread keeps no entry.
				current.remove();
			} else {
				current.set(prev);
			}
		}
	}

	/** {@inheritDoc} */
	public <T> T doAsRoot(Action action) throws Exception {
		return runAs(kernelRoot, action);
	}

	/**
	 * Runs the action in the session.
	 * 
	 * @exception LoginIsRequiredException if there is no such session
	 */
	public <T> T doWithSession(String sessionID, Action action) throws Exception {
		SessionImpl session = sessionID == null ? null : sessions.get(sessionID);
		if (session == null) {
			// A null ID is reported as "null".
			throw new LoginIsRequiredException(String.valueOf(sessionID));
		}
		session.setLastUsed(System.currentTimeMillis());
		return runAs(session, action);
	}

	/**
	 * Tells whether the calling thread may see or end the session: root and the kernel's own calls may
	 * for every session, a user for its own.
	 */
	private boolean mayAccess(SessionImpl session) {
		SessionImpl caller = current.get();
		// No bound session means the kernel's own call, which may access every session. Users are
		// compared by name.
		return caller == null || caller.isRoot() || caller.getUserName().equals(session.getUserName());
	}

	/**
	 * Returns the open sessions the caller may see (all of them for root, else the user's own).
	 */
	public SessionInfo[] getAvailableSessions() {
		List<SessionInfo> list = new ArrayList<SessionInfo>();
		// kernelRoot is not in the map, so it is never returned.
		for (SessionImpl session : sessions.values()) {
			if (mayAccess(session)) {
				list.add(session.toInfo());
			}
		}
		return list.toArray(new SessionInfo[0]);
	}

	/**
	 * Ends the session; root may end every session, a user its own.
	 * 
	 * @exception ProhibitedOperationException if the caller may not end it
	 */
	public boolean invalidateSession(String sessionID) throws ProhibitedOperationException {
		SessionImpl session = sessionID == null ? null : sessions.get(sessionID);
		if (session == null) {
			return false;
		}
		if (!mayAccess(session)) {
			throw new ProhibitedOperationException("invalidateSession"); //$NON-NLS-1$
		}
		// Also false when another thread removed the session after the check above.
		return sessions.remove(sessionID) != null;
	}

	/** {@inheritDoc} */
	public Thread createThreadWithSession(final Runnable task) {
		// The session is taken when the thread is created, not when it starts. The new thread
		// drops its binding when the task ends.
		final SessionImpl session = current.get();
		return new Thread(new Runnable() {
			public void run() {
				if (session != null) {
					current.set(session);
				}
				try {
					task.run();
				} finally {
					current.remove();
				}
			}
		});
	}
}
