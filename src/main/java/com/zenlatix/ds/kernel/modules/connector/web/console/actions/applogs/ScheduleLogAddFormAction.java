/*
 * Prepares the add form for a date-rotated file logger. It derives a starting name from a
 * localized base title and the existing loggers, then fills the other defaults. The same view goes
 * on the request for rendering and into the session as "scheLogFormSession", which the add and
 * update actions later remove.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.applogs;

import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.applogs.ApplogConstants;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.applogs.ScheduleLogView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Schedule형 로그의 신규 추가 폼의 초기값을 준비하는 핸들러이다.
 */
public class ScheduleLogAddFormAction extends BaseAction {

  @Override
  protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
      HttpServletResponse res) throws Exception {

    String initValBaseTitleName = Messages.getString("ScheduleLogAddFormAction.logfilename");

    // Defaults below: an empty file path, and daily rollover via "'.'yyyy-MM-dd", where the quoted
    // dot is literal text. The layout prints category, message, time of day and a newline.
    LoggingManager service = (LoggingManager) getModuleProxy(LoggingManager.class);

    // schedule 로그의 신규 추가 폼의 초기값 설정 실시
    ScheduleLogView view = new ScheduleLogView(ApplicationLogUtil.createInitialName(service, initValBaseTitleName),
        "",
        "'.'yyyy-MM-dd",
        "[%c] %m [%d{HH:mm:ss}]%n",
        ApplogConstants.LOG_LEVEL_DEFAULT);

    // 폼과 세션에 신규 추가 화면의 초기값을 설정한다.
    req.setAttribute("scheLogForm", view);
    req.getSession().setAttribute("scheLogFormSession", view);

    return mapping.findForward("success");
  }
}
