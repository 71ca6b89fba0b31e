/*
 * The form view and selected resource that a config action left in the session drive one save. The
 * request's values are first copied into that same view object, then the name is checked, then the
 * settings become properties through the resource's configurator and are defined or updated.
 * Because the view is changed in place before validation, a return to "input" shows what the user
 * typed. The session form is dropped only after the save call returns, so if the define or update
 * call throws, the form stays in the session for another try.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.gr;

import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.GlobalResourceService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.GlobalResource;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.GlobalResourceConfigFormView;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.GlobalResourceView;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.ConfigElementForm;

import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Saves the global resource settings form kept in the session ("gr-config-view"): the target of
 * the forwards "gr-add", "gr-update" and "gr-duplicate" of the config actions. A new or duplicated
 * resource is defined, an edited one updated; then the resources are listed ("success"). Without a
 * name the form comes back ("input") with "errors.required".
 */
public class GlobalResourceSaveAction extends BaseAction {

	@Override
	protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		// This is the object the config action stored, not a copy, so every setter below changes
		// the form the input page would show again.
		final GlobalResourceConfigFormView view = (GlobalResourceConfigFormView) req.getSession()
				.getAttribute("gr-config-view");
		final SelectedResourceInfo info = getSelectedResourceInfo(req);

		final Map<String, String[]> paramMap = req.getParameterMap();
		// Each setting tab takes its values from the posted parameters under that tab's key.
		for (ConfigElementForm configForm : view.getForms()) {
			ConfigFormViewUtil.putInputValues(view, paramMap, configForm.getKey());
		}
		final String name = req.getParameter("poolConfName");
		view.setPoolConfName(name);
		// Any value other than "true" turns pooling off, including a checkbox that was not posted.
		view.setPoolEnabled("true".equals(req.getParameter("poolEnabled")));
		// Capacities keep their previous text when the parameter is absent, which for a new form
		// is the view's starting values "0" and "10".
		if (req.getParameter("initialCapacity") != null) {
			view.setInitialCapacity(req.getParameter("initialCapacity"));
		}
		if (req.getParameter("maxCapacity") != null) {
			view.setMaxCapacity(req.getParameter("maxCapacity"));
		}
		// A name of only spaces, such as "  ", counts as missing. The form stays in the session so
		// the retry keeps the other inputs.
		if (name == null || name.trim().length() == 0) {
			final ActionMessages ms = new ActionMessages();
			ms.add(ActionMessages.GLOBAL_MESSAGE,
					new ActionMessage("errors.required", getResources(req).getMessage("gr.name")));
			saveErrors(req, ms);
			return mapping.findForward("input");
		}
		String executionType = req.getParameter("executionType");
		// Without an executionType parameter the pool is saved under "default".
		if (executionType == null) {
			executionType = "default";
		}

		final GlobalResourceService grService = new GlobalResourceService(getSessionId(req),
				getDataSpiderSessionManager(req),
				(DataProcessingConnectionManager) getModuleProxy(DataProcessingConnectionManager.class),
				getGlobalResourceSupportInfo());
		final Properties props = grService.getResourceProperties(info.getConfigurator(),
				ConfigFormViewUtil.getConfigElementValues(view));
		// Only "edit" updates an existing pool. "create" and "duplicate" both define a new one.
		if ("edit".equals(view.getFormType())) {
			grService.updatePool(info.getModuleName(), info.getResourceName(), props, view, executionType);
		} else {
			grService.definePool(info.getModuleName(), info.getResourceName(), props, view, executionType);
		}
		// This line is reached only when the save call returned.
		req.getSession().removeAttribute("gr-config-view");

		final GlobalResource[] resources = grService.getGlobalResources();
		req.setAttribute("gr-view", new GlobalResourceView(resources));
		return mapping.findForward("success");
	}
}
