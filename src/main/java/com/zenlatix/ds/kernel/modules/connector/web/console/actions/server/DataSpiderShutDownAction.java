/*
 * Root-only console action that calls the server node module's shutdown with false as its second
 * argument, inside the user's DataSpider session, then forwards to "success". Apart from that
 * argument it follows the same steps as DataSpiderRebootAction. It builds the service, fetches the
 * DataSpiderSessionManager from the session's SessionContainer, and runs the call through
 * doWithSession.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.server;

import com.zenlatix.ds.common.kernel.modules.DataSpiderServerNodeModule;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.SessionContainer;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.DataSpiderServerNodeModuleService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DataSpiderShutDownAction extends BaseAction{

    protected boolean isExecuteRootOnly() {
        return true;
    }
    
    @Override
    protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
            HttpServletResponse res) throws Exception {

        final DataSpiderServerNodeModuleService dssnode = new DataSpiderServerNodeModuleService(
                (DataSpiderServerNodeModule) getModuleProxy(DataSpiderServerNodeModule.class));
        
        HttpSession session = req.getSession();
        // Requires a SessionContainer stored under this key; without one, container is null and
        // the next line throws NullPointerException.
        SessionContainer container = (SessionContainer) session.getAttribute("SESSION_CONTAINER_KEY");
        DataSpiderSessionManager dssm = container.getDataSpiderSessionManager();
        dssm.doWithSession(getSessionId(req), new DataSpiderSessionManager.Action() {
            @Override
            public Object run() throws Exception {
                dssnode.shutdown(1000L, false);
                return null;
            }
        });

        return mapping.findForward("success");
    }

}
