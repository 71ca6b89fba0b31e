/*
 * Lists available sessions and invalidates a chosen one, running each call through
 * DataSpiderSessionManager.doWithSession under this service's own sessionId. Invalidation reports
 * through Struts ActionMessages: they stay empty on success, or carry one global error when the
 * target is the caller's own session, which is then left untouched.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class DsSessionService {

	private final String sessionId;
	private final DataSpiderSessionManager sessionManager;

	public DsSessionService(String sessionId,
			DataSpiderSessionManager sessionManager) {
		this.sessionId = sessionId;
		this.sessionManager = sessionManager;
	}

	public SessionInfo[] getSessions() throws Exception {
		SessionInfo[] sessionInfos = (SessionInfo[]) sessionManager
				.doWithSession(sessionId, new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						SessionInfo[] infos = sessionManager
								.getAvailableSessions();
						return infos;
					}
				});
		return sessionInfos;
	}

	public ActionMessages invalidateSession(final String targetSessionId)
			throws Exception {
		Assert.notNull(targetSessionId, "targetSessionId");
		ActionMessages messages = new ActionMessages();
		// Only the target is trimmed before comparing, so " abc " matches an own session id of
		// "abc".
		if (targetSessionId.trim().equals(sessionId)) {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
					"tm.session.invalidate.same.session.error"));
			return messages;
		}
		// The invalidation runs under the caller's session, not the target's; the action returns
		// null because there is no result to pass back.
		sessionManager.doWithSession(sessionId, new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				sessionManager.invalidateSession(targetSessionId);
				return null;
			}
		});
		return messages;
	}

}
