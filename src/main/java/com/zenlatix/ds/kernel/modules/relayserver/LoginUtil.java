package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.shell.DataSpiderShell;

/**
 * Login utility.
 * 
 */
public class LoginUtil {
	/**
	 * Checks if the requesting user ID differs from
	 * the one on "currentUserId" attribute on the shell instance.
	 * 
	 * @param shell the DataSpiderShell instance
	 * @param requestingUserId a requesting user ID
	 * @throws DuplicateLoginException thrown when a requesting ID is different from
	 *   the one on "currentUserId".
	 */
	public static void checkDuplicateLoginRequest(DataSpiderShell shell, String requestingUserId) throws DuplicateLoginException {
		Assert.notNull(shell, "DataSpiderShell");
		Assert.notNullNorBlank(requestingUserId, "requestingUserId");
		
		final String currentUserId = (String)shell.getAttribute(RelayServerShellAttrKey.CURRENT_USER_ID);
		// A shell with no current user yet is accepted, and so is the same user again. Only a
		// different user is rejected.
		if (currentUserId == null || currentUserId.equals(requestingUserId)) {
			return;
		}
		
		throw new DuplicateLoginException(currentUserId);
	}
	
	/**
	 * Checks if the given command name is either of "login" or "logout".
	 * 
	 * @param commandName the command name to check
	 * @return true if the command name is "login" or "logout".
	 */
	public static boolean isLoginOrLogout(String commandName) {
		// The name must not be null. The match is exact and case sensitive.
		return commandName.equals(LoginServlet.KEY_LOGIN) || 
		        commandName.equals(LoginServlet.KEY_LOGOUT);
	}
}
