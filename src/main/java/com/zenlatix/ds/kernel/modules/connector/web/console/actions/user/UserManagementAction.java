package com.zenlatix.ds.kernel.modules.connector.web.console.actions.user;

import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.actions.auth.UserEntity;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Manages users and groups (root only). The mapping's parameter names the job: "addUser" (request
 * parameters name, password, primaryGroup), "removeUser" (name), "addGroup" (name, description),
 * "removeGroup" (name); any other value only lists. The users ("users") and groups ("groups") are
 * then listed.
 */
public class UserManagementAction extends BaseAction {

	@Override
	protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		final UserService service = new UserService((UserManager) getModuleProxy(UserManager.class));
		// A null or unknown job skips straight to the listing.
		final String job = mapping.getParameter();
		// Read once for every job; a missing parameter is passed on as null.
		final String name = req.getParameter("name");
		if ("addUser".equals(job)) {
			final UserEntity entity = new UserEntity();
			entity.setName(name);
			entity.setPrimaryGroup(req.getParameter("primaryGroup"));
			// The password is passed separately, not set on the entity.
			service.addUser(getSessionId(req), getDataSpiderSessionManager(req), entity, req.getParameter("password"));
		} else if ("removeUser".equals(job)) {
			service.deleteUser(getSessionId(req), getDataSpiderSessionManager(req), name);
		} else if ("addGroup".equals(job)) {
			service.addGroup(getSessionId(req), getDataSpiderSessionManager(req), name, req.getParameter("description"));
		} else if ("removeGroup".equals(job)) {
			service.deleteGroup(getSessionId(req), getDataSpiderSessionManager(req), name);
		}
		// The listing comes after the job, so it shows the change. An exception from a job leaves
		// this method before the listing.
		req.setAttribute("users", service.getUsers());
		req.setAttribute("groups", service.getGroups());
		return mapping.findForward("success");
	}

	/**
	 * Users and groups are managed by root only.
	 */
	@Override
	protected boolean isExecuteRootOnly() {
		return true;
	}
}
