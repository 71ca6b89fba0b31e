/*
 * Prepares the export page. It creates an ExportForm with all twelve export categories selected,
 * the trigger status option off, trigger enabling preselected and latest-project-version export
 * off. It stores the form in the HTTP session under "exportForm" before forwarding to "success",
 * and ExportAction later reads these same flags from the submitted form.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.server;

import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.form.ExportForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * エクスポートの初期リスト表示のためのアクションクラスです。
 */
public class ExportForwardAction extends BaseAction {

    @Override
    protected ActionForward executeAction(ActionMapping mapping, ActionForm form,
            HttpServletRequest req, HttpServletResponse res) throws Exception {

        ExportForm bean = new ExportForm();
        bean.setGroup(true);
        bean.setUser(true);
        bean.setDeployed(true);
        bean.setGdr(true);
        bean.setEnv(true);
        bean.setTrigger(true);
        bean.setCalendar(true);
        bean.setProject(true);
        bean.setApplog(true);
        bean.setMount(true);
        bean.setGs(true);
        bean.setGcl(true);
        bean.setTriggerStatusOption(false);
        // Only takes effect once the user turns the trigger status option on, in which case
        // ExportAction turns it into ENABLE rather than DISABLE.
        bean.setTriggerEnabled(true);
        bean.setProjectLatestVersion(false);

        req.getSession().setAttribute("exportForm", bean);

        return mapping.findForward("success");
    }
}
