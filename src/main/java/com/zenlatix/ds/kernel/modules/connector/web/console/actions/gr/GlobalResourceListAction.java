/*
 * Each request builds a new GlobalResourceService from the caller's session id, the session
 * manager and the connection manager module proxy. It may delete one resource, then reads the
 * whole list and gives it to the page as a request attribute, so the list lasts for this request
 * only and is never kept in the session.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.gr;

import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.GlobalResourceService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.GlobalResourceView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Lists the global resources ("gr-view"). With a form field "removeName" (and "removeType") set,
 * that resource is deleted first.
 */
public class GlobalResourceListAction extends BaseAction {

	@Override
	protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		final GlobalResourceService grService = new GlobalResourceService(getSessionId(req),
				getDataSpiderSessionManager(req),
				(DataProcessingConnectionManager) getModuleProxy(DataProcessingConnectionManager.class),
				getGlobalResourceSupportInfo());
		// A null form means nothing is removed, and a form whose removeName is null or empty only
		// lists.
		if (form != null) {
			final String name = (String) ((DynaActionForm) form).get("removeName");
			final String type = (String) ((DynaActionForm) form).get("removeType");
			if (name != null && name.length() > 0) {
				// A missing or empty type falls back to "default": removeName "db1" with no
				// removeType removes the "default" pools of db1. The removal runs before the list
				// is read below, so the page no longer shows the removed resource.
				grService.undefineRelatedPools(name, type == null || type.length() == 0 ? "default" : type);
			}
		}
		req.setAttribute("gr-view", new GlobalResourceView(grService.getGlobalResources()));
		return mapping.findForward("success");
	}
}
