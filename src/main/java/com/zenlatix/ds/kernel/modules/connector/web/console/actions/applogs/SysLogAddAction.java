/*
 * Adds a new syslog logger from the add form. executeAction reads the name, builds a LoggerConf
 * for a log4j SyslogAppender through setSysLogConf and defines it through the request's server
 * session. Afterwards it lists all loggers for the result page and removes the "sysLogFormSession"
 * entry.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.applogs;

import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.ApplicationLogService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.applogs.ApplicationLogView;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * Syslog형 로그의 신규 추가를 처리하는 핸들러이다.
 */
public class SysLogAddAction extends BaseAction {

  @Override
  protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
    DynaValidatorForm sysForm = (DynaValidatorForm) form;
    String name = (String) sysForm.get("sysLogName");

    final LoggerConf conf = new LoggerConf(name);
    setSysLogConf(sysForm, conf);

    // The service wraps the logging module proxy, and every logger change and the list refresh
    // below go through it.
    final ApplicationLogService service = new ApplicationLogService((LoggingManager) getModuleProxy(LoggingManager.class));
    // 설정의 예약
    DataSpiderSessionManager dssm = getDataSpiderSessionManager(req);
    // defineLogger is called inside the session action. The conf is declared final so the
    // anonymous class can capture it.
    dssm.doWithSession(getSessionId(req), new DataSpiderSessionManager.Action() {
      @Override
      public Object run() throws Exception {
        service.defineLogger(conf);
        return null;
      }
    });

    // reload 실시
    ApplicationLogView view = new ApplicationLogView(service.getLoggerInfos());
    // The result page reads the refreshed list from "applog-view".
    req.setAttribute("applog-view", view);
    req.getSession().removeAttribute("sysLogFormSession");

    return mapping.findForward("success");
  }

  /**
   * 폼에서 입력한 값을 바탕으로 파라메터를 환경설정에 설정한다.
   */
  private void setSysLogConf(DynaValidatorForm sysForm, LoggerConf conf) {
    String host = (String) sysForm.get("host");
    String facility = (String) sysForm.get("facility");
    Boolean facilityPrinting = (Boolean) sysForm.get("facilityPrinting");
    // An unchecked box leaves facilityPrinting null, and calling toString on a null Boolean would
    // throw. Defaulting to false stores "false" instead.
    if (facilityPrinting == null) {
      facilityPrinting = false;
    }
    String layout = (String) sysForm.get("layout");
    // layout and logLevel complete the conf; logLevel must be numeric text, for example "3" gives
    // threshold 3.
    String logLevel = (String) sysForm.get("logLevel");

    Properties prop = new Properties();
    Properties layoutProp = new Properties();

    // 프로퍼티 설정
    prop.setProperty("SyslogHost", host);
    prop.setProperty("Facility", facility);
    // The Boolean is stored as the text "true" or "false", since appender properties are strings.
    prop.setProperty("FacilityPrinting", facilityPrinting.toString());
    layoutProp.setProperty("ConversionPattern", layout);

    conf.setAppenderProps(prop);
    // SyslogHost and Facility are passed as entered; the layout is always a PatternLayout.
    conf.setAppenderType("org.apache.log4j.net.SyslogAppender");
    conf.setLayoutProps(layoutProp);
    conf.setLayoutType("org.apache.log4j.PatternLayout");
    conf.setThreshold(Integer.parseInt(logLevel));
  }
}
