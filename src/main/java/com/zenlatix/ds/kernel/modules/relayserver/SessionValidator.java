/*
 * Rejects a request whose session has expired by throwing RelayServerSessionException. A pluggable
 * condition can switch the check off. The default condition always matches.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.fw.Assert;

import javax.servlet.http.HttpServletRequest;

public class SessionValidator {

	private static final SessionValidatorCondition DEFAULT_CONDITION = new SessionValidatorCondition() {

		@Override
		public boolean matches() {
			return true;
		}
	};

	public static void validate(HttpServletRequest request) throws RelayServerSessionException {
		validate(request, DEFAULT_CONDITION);
	}

	public static void validate(HttpServletRequest request, SessionValidatorCondition condition) throws RelayServerSessionException {
		Assert.notNull(request, "HttpServletRequest");
		Assert.notNull(condition, "Condition");
		// The request fails only if the condition matches, the requested session id is not valid,
		// and getSession() returns a new session. getSession() creates that session as a side
		// effect, so a request with no session id at all also fails here.
		if (condition.matches() && !request.isRequestedSessionIdValid()) {
			if (request.getSession().isNew()) {
				throw new RelayServerSessionException("HttpSession has timed out.");
			}
		}
	}
}
