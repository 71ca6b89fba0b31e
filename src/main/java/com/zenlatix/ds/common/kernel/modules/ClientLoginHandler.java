package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;

import java.util.Locale;

/**
 * User login handler for client like Web or DataSpider Studio.
 *
 *
 */
public interface ClientLoginHandler {
	/**
	 * Performs user authentications and extracts user information and creates session from the supplied parameters.
	 *
	 * @param userName username
	 * @param password password
	 * @param description description of the client, shown in the session list
	 * @param clientID ID of the client's VM
	 * @param clientAddress IP address of the remote host
	 * @return session identifier
	 * @throws LoginException if fails to authenticate user
	 */
	public String login(final String userName, final char[] password, final String description, final String clientID, final String clientAddress) throws LoginException;

	/**
	 * Provides a login locale specified by clients like Web.
	 *
	 * @param userName username
	 * @param password password
	 * @param locale locale
	 * @param description description of the client, shown in the session list
	 * @param clientID ID of the client's VM
	 * @param clientAddress IP address of the remote host
	 * @return session identifier
	 * @throws LoginException if fails to authenticate user
	 */
	public String login(final String userName, final char[] password, final Locale locale, final String description, final String clientID, final String clientAddress) throws LoginException;

	/**
	 * Perform logout from the supplied session ID. The session ID should be registered by this module.
	 * @param sessionID session identifier
	 * @throws LoginIsRequiredException If caller does not belong to this module.
	 */
	public void logout(final String sessionID) throws LoginIsRequiredException;
}
