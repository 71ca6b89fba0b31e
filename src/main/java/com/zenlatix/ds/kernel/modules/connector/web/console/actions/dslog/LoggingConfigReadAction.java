/*
 * Loads the current logging settings through the LoggingManager proxy into a LoggingConfigView,
 * places it on the request as dslogForm and forwards to success. It changes nothing and, unlike
 * the update action, does not override isExecuteRootOnly.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.dslog;

import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.dslog.LoggingConfigView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoggingConfigReadAction extends BaseAction {

    @Override
    protected ActionForward executeAction(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        LoggingManager lm = (LoggingManager) getModuleProxy(LoggingManager.class);
        // The argument order is archive flag, log retention period, delete flag, archive retention
        // period; swapping the two int periods would still compile but mix them up.
        LoggingConfigView view = new LoggingConfigView(lm.isLogArchive(),
                lm.getLogRetentionPeriod(),
                lm.isLogDelete(),
                lm.getArchiveRetentionPeriod());
        req.setAttribute("dslogForm", view);
        
        return mapping.findForward("success");
    }

}
