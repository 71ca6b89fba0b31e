/*
 * Changes the value of an existing environment variable and redisplays the list. The current
 * variable is fetched by name from EnvironmentVariablesService and its value is replaced in
 * memory. Only then is updateVariable called inside doWithSession, using the
 * DataSpiderSessionManager from the HTTP session's SessionContainer. The list read afterwards
 * becomes the EnvironmentVariablesView under env-view, and isExecuteRootOnly returns true.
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

public class EnvironmentVariableUpdateAction extends BaseAction {

    @Override
    protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        String name = (String) ((DynaActionForm) form).get("name");
        String value = (String) ((DynaActionForm) form).get("value");

        final EnvironmentVariablesService service = new EnvironmentVariablesService((EnvironmentManager) getModuleProxy(EnvironmentManager.class));
        // Unlike the add action, which builds a new EnvironmentVariable, this starts from the
        // stored one, so setValue is the only change made to it here.
        final EnvironmentVariable env = service.getVariable(name);
        // The value is set outside doWithSession; the session block then passes this modified
        // object to updateVariable.
        env.setValue(value);
        HttpSession session = req.getSession();
        SessionContainer container = (SessionContainer) session.getAttribute("SESSION_CONTAINER_KEY");
        DataSpiderSessionManager dssm = container.getDataSpiderSessionManager();
        dssm.doWithSession(getSessionId(req), new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                service.updateVariable(env);
                return null;
            }
        });

        EnvironmentVariablesView view = new EnvironmentVariablesView(service.getVariables());
        req.setAttribute("env-view", view);

        return mapping.findForward("success");
    }
    
    @Override
    protected boolean isExecuteRootOnly() {
        return true;
    }

}
