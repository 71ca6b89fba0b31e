/*
 * Cleans up when an HTTP session ends: the shell stored in the session is logged out, its session
 * invalidated and the shell closed, and the command executor is shut down for it. Cleanup failures
 * are logged as warnings and never rethrown.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.designer.OperationConfiguratorCache;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * RelayServerSessionListener
 * 
 */
public class RelayServerSessionListener implements HttpSessionListener {
	@Override
	public void sessionCreated(HttpSessionEvent se) {
	}
	
	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		final HttpSession session = se.getSession();
		final DataSpiderShell shell = (DataSpiderShell)session.getAttribute(DataSpiderShell.class.getName());
		try {
			logout(shell);
		} finally {
			// In finally so the executor shutdown runs even if logout throws; it is called with a
			// null shell too.
			CommandExecutor.getInstance().shutdown(shell);
		}
	}
	
	private void logout(final DataSpiderShell shell) {
		if (shell == null) {
			return;
		}
		
		try {
			final DataSpiderSessionManager sessionManager = shell.getProxy(DataSpiderSessionManager.class);
			try {
				OperationConfiguratorCache.releaseSession(shell.getSessionID());
				
				// Invalidation runs as root through the session manager.
				sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
					@Override
					public Object run() throws Exception {
						final String sessionId = shell.getSessionID();
						sessionManager.invalidateSession(sessionId);
						return null;
					}
				});
			} catch(Exception e) {
				Res.log().warn("invalidate session failed.", e);
			} finally {
				try {
					shell.close();
				} catch(Exception e1) {
					Res.log().warn("shell close failed.", e1);
				}
			}
		} catch(Exception e2) {
			// If the proxy cannot be obtained, nothing else runs, including the shell close.
			Res.log().warn("could not getProxy for SessionManager.", e2);
		}
	}
}
