/*
 * Applies an edit to a syslog logger. executeAction checks the new name and the inputs, builds the
 * replacement conf through setSysLogConf, and inside the server session undefines the old logger
 * and defines the new one. If that fails, it restores the old one. The form object is a SysLogView
 * read through typed getters. The pre-edit name comes from the session entry
 * "SysLogUpdateLoggerConfName", which is cleared with the stored form on success.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.applogs;

import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.ApplicationLogService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.applogs.ApplicationLogView;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.applogs.SysLogView;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

/**
 * Syslog형 로그의 갱신(Update)을 처리하는 핸들러이다.
 */
public class SysLogUpdateAction extends BaseAction {

  @Override
  protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
    // The form is cast to SysLogView, so its fields are read through getters rather than by name.
    SysLogView sysForm = (SysLogView) form;
    String newName = sysForm.getSysLogName();
    String oldName = (String) req.getSession().getAttribute("SysLogUpdateLoggerConfName");

    final ApplicationLogService service = new ApplicationLogService((LoggingManager) getModuleProxy(LoggingManager.class));
    // - 이름의 중복검증 실시
    ActionMessages ms = UniqueNameValidator.validate(oldName, newName, service);
    // - 파라미터의 검증 실시
    ms.add(SysLogInputCheck.validate(req, sysForm));

    // Duplicate-name and SysLogInputCheck messages are merged, so all problems show on one error
    // page and the running logger is untouched.
    if (!ms.isEmpty()) {
      saveErrors(req, ms);
      return mapping.findForward("error");
    }

    final LoggerConf conf = new LoggerConf(newName);
    setSysLogConf(sysForm, conf);

    // 로그설정의 삭제 및 신규 설정 예약
    DataSpiderSessionManager dssm = getDataSpiderSessionManager(req);
    // The old conf is fetched before undefineLogger so a failed define can put it back. The
    // original exception is rethrown after the restore.
    dssm.doWithSession(getSessionId(req), new DataSpiderSessionManager.Action() {
      @Override
      public Object run() throws Exception {
        LoggerConf oldConf = service.getApplicationLogInfoByName(oldName);
        service.undefineLogger(oldName);
        try {
          service.defineLogger(conf);
        } catch (Exception e) {
          // the new definition failed: the old logger is defined again
          service.defineLogger(oldConf);
          throw e;
        }
        return null;
      }
    });

    // reload 실시
    ApplicationLogView view = new ApplicationLogView(service.getLoggerInfos());
    req.setAttribute("applog-view", view);
    // Removing the form and old-name entries ends the edit; the refreshed list is already on the
    // request.
    req.getSession().removeAttribute("sysLogFormSession");
    req.getSession().removeAttribute("SysLogUpdateLoggerConfName");

    return mapping.findForward("success");
  }

  /**
   * 폼에서 입력한 값을 바탕으로 파라메터를 환경설정에 설정한다.
   */
  private void setSysLogConf(SysLogView sysForm, LoggerConf conf) {
    String host = sysForm.getHost();
    String facility = sysForm.getFacility();
    // facilityPrinting is stored with toString below, and the result is the text "true" or
    // "false".
    Boolean facilityPrinting = sysForm.getFacilityPrinting();
    String layout = sysForm.getLayout();
    // logLevel is text from the form; it becomes the threshold through Integer.parseInt, which
    // throws on non-numeric text.
    String logLevel = sysForm.getLogLevel();

    Properties prop = new Properties();
    Properties layoutProp = new Properties();

    // 프로퍼티 설정
    prop.setProperty("SyslogHost", host);
    prop.setProperty("Facility", facility);
    prop.setProperty("FacilityPrinting", facilityPrinting.toString());
    layoutProp.setProperty("ConversionPattern", layout);

    conf.setAppenderProps(prop);
    // The appender type and layout type are fixed here; only the property values come from the
    // form.
    conf.setAppenderType("org.apache.log4j.net.SyslogAppender");
    conf.setLayoutProps(layoutProp);
    conf.setLayoutType("org.apache.log4j.PatternLayout");
    // 로그등급 설정
    conf.setThreshold(Integer.parseInt(logLevel));
  }
}
