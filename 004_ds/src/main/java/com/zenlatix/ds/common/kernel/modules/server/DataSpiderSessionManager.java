package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.ClientLoginHandler;
import com.zenlatix.ds.common.kernel.modules.SessionManager;

/**
 * Login plus per-thread session handling.
 */
public interface DataSpiderSessionManager extends SessionManager, ClientLoginHandler, ServerModule {

    String loginAsRoot() throws Exception;
    String loginAsGuest() throws Exception;
    /**
     * Root login from a request id, a request time and a signed user name.
     */
    String loginAsRoot(String requestId, String requestTime, String signedUserName) throws Exception;


	/**
	 * Work run under a session; it may return a value.
	 */
	public interface Action {
		public Object run() throws Exception;
	}

	/**
	 * start binds a session by id, getSession reads it, and end releases it; calls should be
	 * paired.
	 */
	boolean start(String sessionID);
	Session getSession();
	void end();

	<T> T doAsRoot(Action action) throws Exception;
	<T> T doWithSession(String sessionID, Action action) throws Exception;
}
