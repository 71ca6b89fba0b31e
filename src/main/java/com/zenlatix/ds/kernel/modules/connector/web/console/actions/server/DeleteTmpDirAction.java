/*
 * Deletes the server's temporary directory through the SystemManager module for a root user and
 * reports the outcome to the next page. The deletion runs inside the user's DataSpider session,
 * fetched through the SessionContainer in the HTTP session. The result view is then put in request
 * scope under "deleteTmpForm" before forwarding to "success".
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.server;

import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.SessionContainer;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.SystemManagerService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.server.DeleteTmpDirView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 一時ディレクトリの削除の操作を行うアクションクラスです。
 */
public class DeleteTmpDirAction extends BaseAction {

    /**
     * 本アクションは rootユーザーのみ実行可能です。
     * 
     * @return true
     */
    protected boolean isExecuteRootOnly() {
        return true;
    }

    @Override
    protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
            HttpServletResponse res) throws Exception {

        final SystemManagerService sysService = new SystemManagerService(
                (SystemManager) getModuleProxy(SystemManager.class));
        HttpSession session = req.getSession();
        // Needs a SessionContainer already stored under this key; otherwise container is null and
        // the next line throws NullPointerException.
        SessionContainer container = (SessionContainer) session.getAttribute("SESSION_CONTAINER_KEY");
        DataSpiderSessionManager dssm = container.getDataSpiderSessionManager();
        dssm.doWithSession(getSessionId(req), new DataSpiderSessionManager.Action() {
            @Override
            public Object run() throws Exception {
                sysService.deleteTmpDir();
                return null;
            }
        });

        // The view is built with true once doWithSession returns; the flag is fixed and takes no
        // value from deleteTmpDir.
        DeleteTmpDirView dt = new DeleteTmpDirView(true);
        req.setAttribute("deleteTmpForm", dt);
        return mapping.findForward("success");
    }

}
