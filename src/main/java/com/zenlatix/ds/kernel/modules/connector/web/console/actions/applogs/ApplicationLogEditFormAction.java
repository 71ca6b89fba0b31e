/*
 * Reads one log setting by name through an ApplicationLogService built on the LoggingManager
 * module proxy. It then copies the appender properties, layout pattern and threshold into the form
 * that the mapping supplied, and forwards to "success". The branch is chosen first by the form's
 * Java type and only then by the appender class name, so the Struts mapping decides which form
 * kind is filled. The name is stored under a different session key in each branch, so each update
 * action reads only its own key.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.applogs;

import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.ApplicationLogService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.applogs.ApplogConstants;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.applogs.SysLogView;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Opens the change form of the application log setting named by the request parameter "name":
 * fills the mapping's form (a syslog form, or the schedule or rotating log form by the setting's
 * appender) with the setting and keeps its name in the session, where the update actions read it
 * ("SysLogUpdateLoggerConfName", "ScheduleLogUpdateLoggerConfName", "RotateLogUpdateLoggerConfName").
 */
public class ApplicationLogEditFormAction extends BaseAction {

  @Override
  protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
      HttpServletResponse res) throws Exception {
    // The name is passed on unchecked; what a missing or unknown name yields depends on the
    // service.
    String name = req.getParameter("name");
    ApplicationLogService service = new ApplicationLogService((LoggingManager) getModuleProxy(LoggingManager.class));
    LoggerConf conf = service.getApplicationLogInfoByName(name);
    Properties props = conf.getAppenderProps();
    String layout = conf.getLayoutProps().getProperty(ApplogConstants.KEY_LAYOUT_CONVERSIONPATTERN);
    // The threshold is an int, but every form field here is a String, so it is converted to its
    // decimal text first.
    String logLevel = Integer.toString(conf.getThreshold());

    // This test looks at the form class, not the appender, so a mapping that supplies a SysLogView
    // always takes this branch.
    if (form instanceof SysLogView) {
      SysLogView sysForm = (SysLogView) form;
      sysForm.setSysLogName(name);
      sysForm.setHost(props.getProperty(ApplogConstants.KEY_APPENDER_HOST));
      sysForm.setFacility(props.getProperty(ApplogConstants.KEY_APPENDER_FACILITY));
      // Boolean.valueOf gives true only for "true" in any case; a missing property (null) or any
      // other text becomes false.
      sysForm.setFacilityPrinting(Boolean.valueOf(props.getProperty(ApplogConstants.KEY_APPENDER_FACILITYPRINTING)));
      sysForm.setLayout(layout);
      sysForm.setLogLevel(logLevel);
      req.getSession().setAttribute("SysLogUpdateLoggerConfName", name);
    } else if (ApplogConstants.APPENDER_CLASS_FQN_SCHE.equals(conf.getAppenderType())) {
      // The mapping must supply a DynaActionForm with these property names, or the cast or set
      // fails.
      DynaActionForm scheForm = (DynaActionForm) form;
      scheForm.set("scheLogName", name);
      scheForm.set("file", props.getProperty(ApplogConstants.KEY_APPENDER_FILEPATH));
      scheForm.set("schedule", props.getProperty(ApplogConstants.KEY_APPENDER_DATE_PATTERN));
      scheForm.set("layout", layout);
      scheForm.set("logLevel", logLevel);
      req.getSession().setAttribute("ScheduleLogUpdateLoggerConfName", name);
    } else {
      DynaActionForm rotaForm = (DynaActionForm) form;
      rotaForm.set("rotateLogName", name);
      rotaForm.set("file", props.getProperty(ApplogConstants.KEY_APPENDER_FILEPATH));
      rotaForm.set("maxFileSize", props.getProperty(ApplogConstants.KEY_APPENDER_MAXIMUMSIZE));
      rotaForm.set("maxBackupIndex", props.getProperty(ApplogConstants.KEY_APPENDER_BACKUPINDEX));
      rotaForm.set("layout", layout);
      rotaForm.set("logLevel", logLevel);
      req.getSession().setAttribute("RotateLogUpdateLoggerConfName", name);
    }
    return mapping.findForward("success");
  }
}
