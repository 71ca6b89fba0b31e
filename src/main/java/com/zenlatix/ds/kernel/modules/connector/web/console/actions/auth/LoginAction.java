/*
 * Checks the two fields and collects both errors before returning to the input form. It then ends
 * any old HTTP session and logs in through the session manager proxy from the servlet context.
 * Inside the new server session it looks up the user and stores the result in a SessionContainer
 * in a fresh HTTP session.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.auth;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.SessionContainer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.util.MessageResources;

/**
 * Logs a user in to the server from the login form (fields "userName" and "password") and keeps
 * the session in a {@link SessionContainer}. An empty field or a refused login goes back to the
 * form with the error.
 */
public class LoginAction extends Action {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		final String userName = (String) ((DynaActionForm) form).get("userName");
		final String password = (String) ((DynaActionForm) form).get("password");
		final MessageResources resources = getResources(req);

		final ActionMessages ms = new ActionMessages();
		// The user name is trimmed both here and when logging in, but the password is tested only
		// for zero length, so a password of spaces passes this check.
		if (userName == null || userName.trim().length() == 0) {
			ms.add("userName", new ActionMessage("errors.required", resources.getMessage("login.userName")));
		}
		if (password == null || password.length() == 0) {
			ms.add("password", new ActionMessage("errors.required", resources.getMessage("login.password")));
		}
		// Both checks run before this test, so a form with both fields empty reports two messages
		// at once.
		if (!ms.isEmpty()) {
			saveErrors(req, ms);
			return mapping.getInputForward();
		}

		final ModuleContext context = (ModuleContext) getServlet().getServletContext()
				.getAttribute(ModuleContext.class.getName());
		final DataSpiderSessionManager dssm = context
				.getModuleProxy(DataSpiderSessionManager.class);
		// getSession(false) avoids creating a session only to invalidate it; dropping the old one
		// also drops any SessionContainer it held.
		final HttpSession oldSession = req.getSession(false);
		if (oldSession != null) {
			oldSession.invalidate();
		}
		final String sessionId;
		try {
			// req.getSession() creates a new HTTP session here, because the old one was
			// invalidated, and its ID is handed to the login.
			sessionId = dssm.login(userName.trim(), password.toCharArray(), req.getLocale(),
					"WebConsole", req.getSession().getId(), req.getRemoteAddr());
		} catch (LoginException e) {
			ms.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("login.failed"));
			saveErrors(req, ms);
			return mapping.getInputForward();
		}

		final UserManager um = context.getModuleProxy(UserManager.class);
		// The lookup runs inside doWithSession with the new server session ID, so it is made on
		// behalf of the user who just logged in.
		final DSUser user = (DSUser) dssm.doWithSession(sessionId, new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				return um.getUserFor(userName.trim());
			}
		});

		// This returns the same session that was created when its ID was passed to login, so the
		// container and the login refer to the same HTTP session.
		final HttpSession session = req.getSession();
		session.setAttribute(SessionContainer.SESSION_CONTAINER_KEY, new SessionContainer(sessionId,
				user.getName(), user.getPrimaryGroup(), user.isRoot(), dssm));
		return mapping.findForward("success");
	}
}
