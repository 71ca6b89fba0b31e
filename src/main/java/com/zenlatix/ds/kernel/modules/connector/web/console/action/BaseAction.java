package com.zenlatix.ds.kernel.modules.connector.web.console.action;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.GlobalResourceSupportInfo;
import com.zenlatix.ds.kernel.modules.connector.web.console.SessionContainer;
import com.zenlatix.ds.kernel.modules.connector.web.console.actions.gr.SelectedResourceInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Base of the web console's actions. It sends a request without a logged-in user to the global
 * forward "login", refuses root-only actions to other users (global forward "error" with the
 * message "errors.root.only"), and gives the subclasses the kernel modules and the user's session.
 */
public abstract class BaseAction extends Action {

	/**
	 * The HTTP session attribute holding the global resource the user works on.
	 */
	public static final String SELECTED_RESOURCE_INFO_KEY = "SelectedResourceInfo";

	/**
	 * The servlet context attribute holding the global resource support information.
	 */
	public static final String GLOBAL_RESOURCE_SUPPORT_INFO_KEY = "GLOBAL_RESOURCE_SUPPORT_INFO_KEY";

	/**
	 * Checks the login and the root restriction, then runs {@link #executeAction}.
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		// Checking the login comes first, so a user who is not logged in gets "login", never
		// "error".
		final SessionContainer container = getSessionContainer(req);
		if (container == null) {
			// The forward "login" must be defined in the Struts configuration, else findForward
			// returns null.
			return mapping.findForward("login");
		}
		if (isExecuteRootOnly() && !container.isRoot()) {
			final ActionMessages ms = new ActionMessages();
			ms.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.root.only"));
			// Stored in the request so the "error" page can show the message.
			saveErrors(req, ms);
			return mapping.findForward("error");
		}
		return executeAction(mapping, form, req, res);
	}

	/**
	 * Does the work of the action.
	 */
	protected abstract ActionForward executeAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception;

	/**
	 * Whether only users of the root group may run the action. False unless overridden.
	 */
	protected boolean isExecuteRootOnly() {
		// Subclasses override this with true to limit the action to the root group.
		return false;
	}

	/**
	 * Returns the proxy of a kernel module, from the module context the web container put into
	 * the servlet context.
	 */
	protected Object getModuleProxy(Class moduleClass) throws Exception {
		// Precondition: the web container must have stored the module context under the class name
		// before any action runs.
		final ModuleContext context = (ModuleContext) getServlet().getServletContext()
				.getAttribute(ModuleContext.class.getName());
		return context.getModuleProxy(moduleClass);
	}

	/**
	 * Returns the session container of the logged-in user, or null.
	 */
	protected SessionContainer getSessionContainer(HttpServletRequest req) {
		// false, so checking the login never creates a session.
		final HttpSession session = req.getSession(false);
		if (session == null) {
			return null;
		}
		return (SessionContainer) session.getAttribute(SessionContainer.SESSION_CONTAINER_KEY);
	}

	/**
	 * Returns the server session ID of the logged-in user.
	 */
	protected String getSessionId(HttpServletRequest req) {
		// Only for use after execute found a container; with no login this throws
		// NullPointerException.
		return getSessionContainer(req).getSessionId();
	}

	/**
	 * Returns the session manager of the logged-in user's session.
	 */
	protected DataSpiderSessionManager getDataSpiderSessionManager(HttpServletRequest req) {
		return getSessionContainer(req).getDataSpiderSessionManager();
	}

	/**
	 * Returns the global resource the user works on, or null.
	 */
	protected SelectedResourceInfo getSelectedResourceInfo(HttpServletRequest req) {
		// Unlike getSessionContainer, this creates a session when none exists; actions reach it
		// only after the login check, when one does.
		return (SelectedResourceInfo) req.getSession().getAttribute(SELECTED_RESOURCE_INFO_KEY);
	}

	/**
	 * Returns the global resource support information the plug-in published.
	 */
	protected GlobalResourceSupportInfo getGlobalResourceSupportInfo() {
		// Null until the plug-in has stored it in the servlet context.
		return (GlobalResourceSupportInfo) getServlet().getServletContext()
				.getAttribute(GLOBAL_RESOURCE_SUPPORT_INFO_KEY);
	}
}
