/*
 * Ends any server session and the HTTP session, then always forwards to "success".
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.auth;

import com.zenlatix.ds.kernel.modules.connector.web.console.SessionContainer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Ends the user's server session and the HTTP session, then shows the login form.
 */
public class LogoutAction extends Action {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		// getSession(false) keeps a logout without a session from creating one.
		final HttpSession session = req.getSession(false);
		if (session != null) {
			final SessionContainer container = (SessionContainer) session
					.getAttribute(SessionContainer.SESSION_CONTAINER_KEY);
			// A session without a container, meaning nobody logged in, is only invalidated.
			if (container != null) {
				// This must come before invalidate(), because the container can no longer be read
				// from an invalidated session.
				container.getDataSpiderSessionManager().logout(container.getSessionId());
			}
			session.invalidate();
		}
		return mapping.findForward("success");
	}
}
