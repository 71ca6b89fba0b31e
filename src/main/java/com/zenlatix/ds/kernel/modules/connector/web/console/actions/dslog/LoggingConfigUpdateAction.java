/*
 * Saves the four logging settings submitted in a DynaActionForm and then shows them again. The
 * form values are converted first. The four LoggingManager setters then run inside a DataSpider
 * session opened for the caller's session id. Finally, the settings are read back through a fresh
 * proxy into a LoggingConfigView stored as dslogForm. isExecuteRootOnly returns true, marking this
 * action for root only.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.dslog;

import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.dslog.LoggingConfigView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class LoggingConfigUpdateAction extends BaseAction {

    @Override
    protected ActionForward executeAction(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        final boolean logArchive = (Boolean) ((DynaActionForm) form).get("logArchive");
        // The periods arrive as strings, and Integer.parseInt throws NumberFormatException on
        // empty or non-numeric text such as "7d". Because this happens before the session block,
        // no setter has run by then.
        final int retentionPeriod = Integer.parseInt(((DynaActionForm) form).getString("logRetentionPeriod"));
        final boolean logDelete = (Boolean) ((DynaActionForm) form).get("logDelete");
        final int archiveRetentionPeriod = Integer.parseInt(((DynaActionForm) form).getString("archiveRetentionPeriod"));
        
        DataSpiderSessionManager dssm = getDataSpiderSessionManager(req);
        dssm.doWithSession(getSessionId(req), new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                LoggingManager lm = (LoggingManager) getModuleProxy(LoggingManager.class);
                lm.setLogArchive(logArchive);
                lm.setLogRetentionPeriod(retentionPeriod);
                lm.setLogDelete(logDelete);
                lm.setArchiveRetentionPeriod(archiveRetentionPeriod);
                return null;
            }
        });
        // Reading back after doWithSession returns shows the values as the manager now reports
        // them, not an echo of the form input.
        LoggingManager lm = (LoggingManager) getModuleProxy(LoggingManager.class);
        LoggingConfigView view = new LoggingConfigView(lm.isLogArchive(),
                lm.getLogRetentionPeriod(),
                lm.isLogDelete(),
                lm.getArchiveRetentionPeriod());

        req.setAttribute("dslogForm", view);
        return mapping.findForward("success");
    }
    
    @Override
    protected boolean isExecuteRootOnly() {
        return true;
    }
    
}
