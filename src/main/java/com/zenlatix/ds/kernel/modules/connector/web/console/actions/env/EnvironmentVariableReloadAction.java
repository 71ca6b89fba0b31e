/*
 * Reloads the environment variables and shows the resulting list with a reloaded marker.
 * reloadVariables runs inside doWithSession, using the DataSpiderSessionManager taken from the
 * SessionContainer in the HTTP session. The same service then supplies the list for the
 * EnvironmentVariablesView stored as env-view. It reads no form input and has no isExecuteRootOnly
 * override, unlike the add, remove and update actions.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.env;

import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.SessionContainer;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.EnvironmentVariablesService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.EnvironmentVariablesView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EnvironmentVariableReloadAction extends BaseAction {

    @Override
    protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        final EnvironmentVariablesService service = new EnvironmentVariablesService(
                (EnvironmentManager) getModuleProxy(EnvironmentManager.class));
        HttpSession session = req.getSession();
        SessionContainer container = (SessionContainer) session.getAttribute("SESSION_CONTAINER_KEY");
        DataSpiderSessionManager dssm = container.getDataSpiderSessionManager();
        dssm.doWithSession(getSessionId(req), new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                service.reloadVariables();
                return null;
            }
        });
        
        EnvironmentVariablesView view = new EnvironmentVariablesView(service.getVariables());
        // The reloaded flag is set only in this action; the add, remove and update actions leave
        // it at the view's default.
        view.setReloaded(true);
        req.setAttribute("env-view", view);
        return mapping.findForward("success");
    }

}
