/*
 * Adds one environment variable from the submitted name and value and redisplays the variable
 * list. The EnvironmentVariable is built before any server call. The addition runs inside
 * doWithSession using the DataSpiderSessionManager kept in the HTTP session's SessionContainer.
 * Afterwards, the same EnvironmentVariablesService supplies the list for the
 * EnvironmentVariablesView stored as env-view. isExecuteRootOnly returns true.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.env;

import com.zenlatix.ds.common.env.EnvironmentVariable;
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

public class EnvironmentVariableAddAction extends BaseAction {

    @Override
    protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        String name = (String) ((DynaActionForm) form).get("name");
        String value = (String) ((DynaActionForm) form).get("value");

        // service and env are final because the anonymous Action below captures them.
        final EnvironmentVariablesService service = new EnvironmentVariablesService((EnvironmentManager) getModuleProxy(EnvironmentManager.class));
        final EnvironmentVariable env = new EnvironmentVariable(name);
        env.setValue(value);
        
        // セッションに保存してあるセッションマネージャを取得
        HttpSession session = req.getSession();
        // The container is looked up under the literal string SESSION_CONTAINER_KEY, whereas the
        // logging update action uses getDataSpiderSessionManager(req) instead.
        SessionContainer container = (SessionContainer) session.getAttribute("SESSION_CONTAINER_KEY");
        DataSpiderSessionManager dssm = container.getDataSpiderSessionManager();
        dssm.doWithSession(getSessionId(req), new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                service.addVariable(env);
                return null;
            }
        });
        
        // The list is read only after doWithSession returns, so the view is built from the state
        // following the addition.
        EnvironmentVariablesView view = new EnvironmentVariablesView(service.getVariables());
        req.setAttribute("env-view", view);

        return mapping.findForward("success");
    }
    
    @Override
    protected boolean isExecuteRootOnly() {
        return true;
    }

}
