/*
 * Servlet whose only addition is registering the login and logout command handlers at init, under
 * its own canonical name, which RelayServerServlet.doPost uses to find them.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import javax.servlet.ServletException;

/**
 * Login servlet.
 * 
 */
public class LoginServlet extends RelayServerServlet {
	/** Login command */
	public static final String KEY_LOGIN = "login";
	
	/** Logout command */
	public static final String KEY_LOGOUT = "logout";

	@Override
	public void init() throws ServletException {
		RequestHandler.register(LoginServlet.class, 
				new KeyValue<CommandHandler>(KEY_LOGIN, new LoginCommandHandler()),
				new KeyValue<CommandHandler>(KEY_LOGOUT, new LogoutCommandHandler()));
	}

}
