/*
 * Sets the maximum number of concurrent script executions from the form and refreshes the script
 * page. The count is parsed and handed to a ScriptService built from the session id, the session
 * manager and the ScriptRunnerContainer proxy. That same service then supplies the current
 * execution info and the applied maximum for the ScriptView.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.tm;

import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.ScriptService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.tm.ScriptView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ScriptMaxExecAction extends BaseAction
{

    protected ActionForward executeAction( ActionMapping mapping , ActionForm form , HttpServletRequest req , HttpServletResponse res ) throws Exception
    {
        String maxExecCountString = (String)( (DynaActionForm)form ).get( "maxExecCount" );
        // An empty or non-numeric value makes parseInt throw NumberFormatException, which leaves
        // the method before applyMaxExecCount is called.
        int maxExecCount = Integer.parseInt( maxExecCountString );
        ScriptService scriptService = new ScriptService( getSessionId(req) ,  getDataSpiderSessionManager(req) , (ScriptRunnerContainer)getModuleProxy( ScriptRunnerContainer.class ) );
        scriptService.applyMaxExecCount( maxExecCount );
        ScriptView view = new ScriptView( scriptService.getCurrentExecutionInfo() , scriptService.getMaxExecCount() );
        // Unlike the other actions here, the view goes into the HTTP session rather than the
        // request, so it outlives this request.
        req.getSession().setAttribute( "script-view" , view );
        return mapping.findForward( "success" );
    }
}
