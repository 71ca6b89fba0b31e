package com.zenlatix.ds.common.kernel;

import com.zenlatix.ds.common.auth.DSUser;

import java.util.Locale;

/**
 * Interface representing a user session.
 * <p>
 * Member setters and getters are based on key-value attributes.
 * </p>
 *
 *
 */
public interface Session {
	/**
	 * This property is used internally to keep track of a user current directory.
	 */
	public static final String KEY_CURRENT_DIR = "key.directory.current";

	/**
	 * Returns a session identifier.
	 *
	 * @return session identifier
	 */
	public String getSessionID();

	/**
	 * Returns a user ID representing this session.
	 *
	 * @return user ID
	 */
	public String getUserName();

	/**
	 * Detects whether this session has root privileges.
	 *
	 */
	public boolean isRoot();

	/**
	 * Returns the {@link DSUser} instance related to this session.
	 *
	 * @return return {@link DSUser} instance related to the this session
	 */
	public DSUser getDSUser();

	/**
	 * Returns a locale representing this session.
	 *
	 * @return locale
	 */
	public Locale getLocale();

	/**
	 * Returns the epoch time when this session was last used.
	 *
	 * @return epoch time
	 */
	public long getLastUsed();

	/**
	 * Updates value representing the last used epoch time.
	 *
	 * @param lastUsed the epoch time when this session was used
	 */
	public void setLastUsed(long lastUsed);

	/**
	 * Sets an abstract key-value attribute.
	 *
	 * @param key key
	 * @param value value
	 */
	public void setAttribute(final Object key, final Object value);

	/**
	 * Returns an attribute value registered to a given key.
	 *
	 * @param key key
	 * @return attribute value
	 */
	public Object getAttribute(final Object key);
}
