package com.zenlatix.ds.kernel.modules.connector.web.console.actions.gr;

import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.GlobalResourceService;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.UserService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.GlobalResourceConfigFormView;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.EventHandlerManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Base of the actions that open a global resource settings form (create, edit, duplicate). It
 * keeps the chosen resource in the session ({@value BaseAction#SELECTED_RESOURCE_INFO_KEY}),
 * builds the form, attaches the event handlers of the module's fields and keeps the form in the
 * session ("gr-config-view") for the following requests, then forwards to "success".
 */
public abstract class GlobalResourceConfigAction extends BaseAction {

	/**
	 * The selected resource is stored in the session before the form is built, since
	 * createConfigFormView expects it there.
	 */
	@Override
	protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		// Services are made per request and bound to the user's server session.
		final GlobalResourceService grService = new GlobalResourceService(getSessionId(req),
				getDataSpiderSessionManager(req),
				(DataProcessingConnectionManager) getModuleProxy(DataProcessingConnectionManager.class),
				getGlobalResourceSupportInfo());
		final UserService userService = new UserService((UserManager) getModuleProxy(UserManager.class));

		final SelectedResourceInfo info = createSelectedResrouceInfo(form, req, grService);
		req.getSession().setAttribute(SELECTED_RESOURCE_INFO_KEY, info);

		final GlobalResourceConfigFormView view = createConfigFormView(mapping, form, req, grService, userService);
		// Handlers are chosen by module name, so the selected resource must be known first.
		EventHandlerManager.setEventHandler(info.getModuleName(), view);
		// Later requests work on this same form object from the session.
		req.getSession().setAttribute("gr-config-view", view);

		// Runs after both session attributes are set.
		beforeFindForward(req);
		return mapping.findForward("success");
	}

	/**
	 * Returns the module, resource type and configurator of the resource the form is for.
	 */
	protected abstract SelectedResourceInfo createSelectedResrouceInfo(ActionForm form, HttpServletRequest req,
			GlobalResourceService grService) throws Exception;

	/**
	 * Builds the form. The selected resource is already in the session.
	 */
	protected abstract GlobalResourceConfigFormView createConfigFormView(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, GlobalResourceService grService, UserService userService) throws Exception;

	/**
	 * Runs just before the forward.
	 */
	protected abstract void beforeFindForward(HttpServletRequest req) throws Exception;
}
