/*
 * Applies a new web-container port from the submitted form, then rebuilds the server general
 * information page. The form string goes through parsePort. A valid number is applied inside
 * doWithSession on the DataSpiderSessionManager held in the session container. An invalid one only
 * adds an errors.range message. In both cases a ServerGeneralInfoView is built from the node,
 * system manager and web container services, stored under "server-general-view", and the action
 * forwards to "success".
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.server;

import com.zenlatix.ds.common.kernel.modules.NodeModule;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.SessionContainer;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.NodeModuleService;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.SystemManagerService;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.WebContainerService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.server.ServerGeneralInfoView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;
import org.apache.struts.validator.Resources;

public class PortUpdateAction extends BaseAction
{

    protected ActionForward executeAction( ActionMapping mapping , ActionForm form , HttpServletRequest req , HttpServletResponse res ) throws Exception
    {
        // The port arrives as a string and is parsed before the session block; a non-numeric or
        // out-of-range value is not applied but reported as a form error, and the page shows the
        // port read back from the container.
        final String port = (String)( (DynaValidatorForm)form ).get( "port" );
        // parsePort returns -1 for both failure kinds, so the branch below only needs to test
        // portNumber > 0; for example "8080" gives 8080, while "0", "70000" and "abc" all give -1.
        final int portNumber = parsePort( port );
        final WebContainerService service = new WebContainerService( (WebContainer)getModuleProxy( WebContainer.class ) );

        HttpSession session = req.getSession();
        // A SessionContainer must be stored under this key; if getAttribute returns null, the next
        // line throws NullPointerException before anything is applied.
        SessionContainer container = (SessionContainer)session.getAttribute( "SESSION_CONTAINER_KEY" );
        DataSpiderSessionManager dssm = container.getDataSpiderSessionManager();
        
        if ( portNumber > 0 )
        {
            // The setter runs inside the session manager's doWithSession, keyed by this request's
            // session id; service and portNumber are final so the anonymous Action can capture
            // them.
            dssm.doWithSession( getSessionId( req ) , new DataSpiderSessionManager.Action() {
                public Object run() throws Exception
                {
                    service.setPort( portNumber );
                    return null;
                }
            } );
        }
        else
        {
            ActionMessages ms = new ActionMessages();
            // The message gets the localized "port.number" label and the bounds as the strings "1"
            // and "65535", which match the range parsePort enforces.
            ms.add( ActionMessages.GLOBAL_MESSAGE , new ActionMessage( "errors.range" , Resources.getMessage( req , "port.number" ) , "1" , "65535" ) );
            saveErrors( req , ms );
        }
        
        
        NodeModuleService nodeService = new NodeModuleService( (NodeModule)getModuleProxy( NodeModule.class ) );
        WebContainerService webService = new WebContainerService( (WebContainer)getModuleProxy( WebContainer.class ) );
        SystemManagerService sysService = new SystemManagerService( (SystemManager)getModuleProxy( SystemManager.class ) );
        // The view's five values come from three module services, each wrapping a fresh module
        // proxy; the port is read from webService after any update has returned.
        ServerGeneralInfoView view = new ServerGeneralInfoView( 
                                                       nodeService.getHostName() , 
                                                       sysService.getVMID() , 
                                                       sysService.getLocale().toString() , 
                                                       sysService.getAvailableProcessors() , 
                                                       webService.getPort() 
        );
        req.setAttribute( "server-general-view" , view );

        return mapping.findForward( "success" );
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty, non-digit or beyond-int
     * input, and that case maps to -1 like an out-of-range number; "-5" also yields -1.
     */
    private static int parsePort( String port )
    {
        try
        {
            int value = Integer.parseInt( port );
            return ( value >= 1 && value <= 65535 ) ? value : -1;
        }
        catch ( NumberFormatException e )
        {
            return -1;
        }
    }

    /**
     * Returns true, as SecurityUpdateAction and TeamDevUpdateAction do, while TeamDevAction and
     * ScriptMaxExecAction keep the inherited value.
     */
    protected boolean isExecuteRootOnly()
    {
        return true;
    }
}
