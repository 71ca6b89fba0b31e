/*
 * Applies an edit to a size-rotated file logger submitted from the console form. executeAction
 * first checks the new name and the inputs, then builds a LoggerConf with setRotateLogConf. Inside
 * the user's server session it removes the old logger and defines the new one, and it redefines
 * the old one if that fails. The session must hold the pre-edit name under
 * "RotateLogUpdateLoggerConfName". On success that entry and the stored form are removed, and the
 * refreshed logger list is put on the request.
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
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;

/**
 * Rotate형 로그의 갱신(Update)을 처리하는 핸들러이다.
 */
public class RotateLogUpdateAction extends BaseAction {

  @Override
  protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
    DynaActionForm rotaForm = (DynaActionForm) form;
    String newName = (String) rotaForm.get("rotateLogName");
    // oldName is the logger's name when editing began; it is the name looked up, undefined and
    // restored below.
    String oldName = (String) req.getSession().getAttribute("RotateLogUpdateLoggerConfName");


    final ApplicationLogService service = new ApplicationLogService((LoggingManager) getModuleProxy(LoggingManager.class));

    // - 이름의 중복검증 실시
    ActionMessages ms = UniqueNameValidator.validate(oldName, newName, service);
    // - 파라미터의 검증 실시
    ms.add(RotateLogInputCheck.validate(req, rotaForm));

    // Name and input messages are merged before this branch, so a duplicate name and bad fields
    // are reported together and no logger is touched. Example: oldName "app" and newName "app"
    // pass the name check without a lookup, while renaming to a name that already exists adds
    // "applogs.name.duplicated".
    if (!ms.isEmpty()) {
      saveErrors(req, ms);
      return mapping.findForward("error");
    }

    final LoggerConf conf = new LoggerConf(newName);
    setRotateLogConf(rotaForm, conf);

    // 로그설정의 삭제 및 신규 설정 예약
    DataSpiderSessionManager dssm = getDataSpiderSessionManager(req);
    // The old conf is read before it is undefined so the catch block has something to restore. If
    // defining the new conf throws, the old one is defined again and the original exception is
    // rethrown.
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
    // Clearing both entries ends this edit, so no later request can reuse this stored old name.
    req.getSession().removeAttribute("rotateLogFormSession");
    req.getSession().removeAttribute("RotateLogUpdateLoggerConfName");

    return mapping.findForward("success");
  }

  /**
   * Maps the form onto a log4j RollingFileAppender with a PatternLayout. File, MaxFileSize and
   * MaxBackupIndex are passed as raw text.
   */
  private void setRotateLogConf(DynaActionForm rotaForm, LoggerConf conf) {
    String file = (String) rotaForm.get("file");
    String maxFileSize = (String) rotaForm.get("maxFileSize");
    String maxBackupIndex = (String) rotaForm.get("maxBackupIndex");
    String layout = (String) rotaForm.get("layout");
    // Only logLevel is converted here. A non-numeric level makes Integer.parseInt throw
    // NumberFormatException before the session call, so the old logger stays defined.
    String logLevel = (String) rotaForm.get("logLevel");

    Properties prop = new Properties();
    Properties layoutProp = new Properties();

    // 프로퍼티 설정
    prop.setProperty("File", file);
    prop.setProperty("MaxFileSize", maxFileSize);
    prop.setProperty("MaxBackupIndex", maxBackupIndex);
    layoutProp.setProperty("ConversionPattern", layout);

    conf.setAppenderProps(prop);
    conf.setAppenderType("org.apache.log4j.RollingFileAppender");
    conf.setLayoutProps(layoutProp);
    conf.setLayoutType("org.apache.log4j.PatternLayout");
    // 로그등급 설정
    conf.setThreshold(Integer.parseInt(logLevel));
  }
}
