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
     * Root login without a password, for a client the caller has already trusted (such as a
     * command client on the server's own host).
     *
     * @param description description of the client, shown in the session list
     * @param clientID ID of the client's VM
     * @param clientAddress address of the client host
     * @return session identifier
     */
    String loginAsRoot(String description, String clientID, String clientAddress) throws Exception;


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
