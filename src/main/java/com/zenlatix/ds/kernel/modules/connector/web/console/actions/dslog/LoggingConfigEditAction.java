/*
 * Reads the four logging settings (archive flag, log retention period, delete flag, archive
 * retention period) from the LoggingManager module proxy. It wraps them in a LoggingConfigView,
 * exposes that to the edit page as the request attribute dslogForm, and forwards to success.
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

public class LoggingConfigEditAction extends BaseAction {

    @Override
    protected ActionForward executeAction(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        LoggingManager lm = (LoggingManager) getModuleProxy(LoggingManager.class);
        LoggingConfigView view = new LoggingConfigView(lm.isLogArchive(),
                lm.getLogRetentionPeriod(),
                lm.isLogDelete(),
                lm.getArchiveRetentionPeriod());
        // The name dslogForm is shared with the read and update logging actions, which store the
        // same view type under it.
        req.setAttribute("dslogForm", view);

        return mapping.findForward("success");
    }

}
