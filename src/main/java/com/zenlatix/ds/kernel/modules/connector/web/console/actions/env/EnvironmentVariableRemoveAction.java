/*
 * Deletes one environment variable by name and redisplays the remaining list. The name comes from
 * a DynaActionForm. The removal runs inside doWithSession through the DataSpiderSessionManager
 * held in the HTTP session's SessionContainer. The list then read from the same service becomes
 * the EnvironmentVariablesView under env-view, and isExecuteRootOnly returns true for this action.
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
import org.apache.struts.action.DynaActionForm;

public class EnvironmentVariableRemoveAction extends BaseAction {

    @Override
    protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        // name is final so the anonymous Action can use it; removal needs only the name, so no
        // EnvironmentVariable object is built.
        final String name = (String) ((DynaActionForm) form).get("name");
        final EnvironmentVariablesService service = new EnvironmentVariablesService(
                (EnvironmentManager) getModuleProxy(EnvironmentManager.class));
        HttpSession session = req.getSession();
        SessionContainer container = (SessionContainer) session.getAttribute("SESSION_CONTAINER_KEY");
        DataSpiderSessionManager dssm = container.getDataSpiderSessionManager();
        dssm.doWithSession(getSessionId(req), new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                service.removeVariable(name);
                return null;
            }
        });

        
        // Reading the list after doWithSession returns means the view is built from the state
        // following the removal.
        EnvironmentVariablesView view = new EnvironmentVariablesView(service.getVariables());
        req.setAttribute("env-view", view);

        return mapping.findForward("success");
    }
    
    @Override
    protected boolean isExecuteRootOnly() {
        return true;
    }

}
