/*
 * Fetches the logger infos through an ApplicationLogService over the LoggingManager proxy. It
 * wraps them in an ApplicationLogView as a request attribute and forwards to "success".
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.applogs;

import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.ApplicationLogService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.applogs.ApplicationLogView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Lists the application log settings ("applog-view").
 */
public class ApplicationLogListAction extends BaseAction {

  @Override
  protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
      HttpServletResponse res) throws Exception {
    // A new service is built on each request, so nothing is cached between calls.
    ApplicationLogService service = new ApplicationLogService((LoggingManager) getModuleProxy(LoggingManager.class));
    // The attribute is request-scoped, so the view must render it within this same request.
    req.setAttribute("applog-view", new ApplicationLogView(service.getLoggerInfos()));
    return mapping.findForward("success");
  }
}
