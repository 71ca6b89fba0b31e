/*
 * Authenticates a login command against the user manager and, on success, replaces any earlier
 * shell login with a new one for the requesting user. The request must carry id, pwd and lang
 * parameters. The duplicate-login check and the release of the earlier session both run before the
 * new login, and the session manager is then started for the new session ID. The user ID and
 * password are kept as shell attributes that later duplicate-login checks read, and the reply
 * carries the authenticated user.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.auth.NoSuchUserException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.auth.AuthUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.designer.OperationConfiguratorCache;

import java.util.Locale;

/**
 * Handles the "login" command.
 * 
 */
public class LoginCommandHandler implements CommandHandler {
	@Override
	public Result handleCommand(CommandContext context, Command command)
			throws Exception {
		String userId = command.getParam("id").getText();
		String password = command.getParam("pwd").getText();
		String lang = command.getParam("lang").getText();
		DataSpiderShell shell = context.getDataSpiderShell();
		// Unknown users and wrong passwords both fall through to the same LoginException below.
		if (isValid(shell, userId, password)) {
			LoginUtil.checkDuplicateLoginRequest(shell, userId);
			releaseSession(shell);
			// The locale joins the requested language with the server's default country, so lang
			// "ja" on a server defaulting to "US" gives ja_US.
			shell.login(userId, password.toCharArray(), new Locale(lang, Locale.getDefault().getCountry()), "Studio for Web", GID.nextID(), context.getRemoteAddr());
			DataSpiderSessionManager dsSessionManager = shell.getProxy(DataSpiderSessionManager.class);
			dsSessionManager.start(shell.getSessionID());
			
			// These keys match RelayServerShellAttrKey, which LoginUtil reads to reject a
			// different user on this shell.
			shell.setAttribute("currentUserId", userId);
			shell.setAttribute("currentUserPassword", password);
			UserManager userManager = shell.getProxy(UserManager.class);
			DSUser user = userManager.getUser();
		
			Result result = new Result();
			result.addParam("login", "Authenticated");
			result.addParam(AuthUtil.toUserParam(user));
			return result;
		}
		
		throw new LoginException("Invalid id/password pair.");
	}
	
	private void releaseSession(DataSpiderShell shell) throws Exception {
		OperationConfiguratorCache.releaseSession(shell.getSessionID());
		// The first login of an HTTP session has no earlier session to log out of.
		if (shell.getSessionID() != null) {
			shell.logout();
		}
	}
	
	private static boolean isValid(DataSpiderShell shell, String userId, String password) throws Exception {
		Assert.notNull(shell, "DataSpiderShell");
		Assert.notNullNorBlank(userId, "userId");
		Assert.notNullNorBlank(password, "password");
		
		final UserManager userManager = shell.getProxy(UserManager.class);
		try {
			return userManager.validatePassword(userId, password.toCharArray());
		} catch (NoSuchUserException nsue) {
			return false;
		}
	}
}
