/*
 * Prepares the export page by storing a new ExportForm in the session under "exportForm", then
 * forwards to "success". Every content category starts checked, and the trigger status option
 * starts off with triggers-enabled preselected.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.server;

import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.form.ExportForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ExportForwardAction extends BaseAction {

    @Override
    protected ActionForward executeAction(ActionMapping mapping, ActionForm form,
            HttpServletRequest req, HttpServletResponse res) throws Exception {
        ExportForm bean = new ExportForm();
        bean.setDeployed(true);
        bean.setGdr(true);
        bean.setEnv(true);
        bean.setTrigger(true);
        bean.setCalendar(true);
        bean.setProject(true);
        bean.setApplog(true);
        // With this off, ExportAction sends NONE unless the user turns the option on.
        bean.setTriggerStatusOption(false);
        bean.setTriggerEnabled(true);

        req.getSession().setAttribute("exportForm", bean);

        return mapping.findForward("success");
    }
}
