package com.zenlatix.ds.kernel.modules.connector.web.console.actions.tm;

import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.DsSessionService;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.ScriptService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.tm.ScriptView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Shows the running scripts ("script-view") and the server's sessions ("sessions"). The mapping's
 * parameter names a job done first: "kill" stops the script of the request parameter executionId,
 * "invalidate" ends the session of the request parameter sessionId (not the user's own: the
 * service's error message then).
 */
public class TaskAction extends BaseAction
{

    /**
     * Any job runs before the listing, so the page shows the scripts and sessions after the kill
     * or invalidation.
     */
    protected ActionForward executeAction( ActionMapping mapping , ActionForm form , HttpServletRequest req , HttpServletResponse res ) throws Exception
    {
        ScriptService scriptService = new ScriptService( getSessionId(req) ,  getDataSpiderSessionManager(req) , (ScriptRunnerContainer)getModuleProxy( ScriptRunnerContainer.class ) );
        DsSessionService sessionService = new DsSessionService( getSessionId(req) , getDataSpiderSessionManager(req) );
        // A null or unknown parameter only lists.
        if ( "kill".equals( mapping.getParameter() ) )
        {
            scriptService.kill( req.getParameter( "executionId" ) );
        }
        else if ( "invalidate".equals( mapping.getParameter() ) )
        {
            // Whatever messages invalidateSession returns are shown as errors.
            saveErrors( req , sessionService.invalidateSession( req.getParameter( "sessionId" ) ) );
        }
        // Stored in the session, unlike "sessions", so it stays there across later requests.
        req.getSession().setAttribute( "script-view" , new ScriptView( scriptService.getCurrentExecutionInfo() , scriptService.getMaxExecCount() ) );
        req.setAttribute( "sessions" , sessionService.getSessions() );
        return mapping.findForward( "success" );
    }

    /**
     * Stopping scripts and ending sessions is root's.
     */
    protected boolean isExecuteRootOnly()
    {
        return true;
    }
}
