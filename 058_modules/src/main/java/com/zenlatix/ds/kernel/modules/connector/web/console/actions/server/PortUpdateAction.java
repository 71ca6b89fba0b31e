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
import org.apache.struts.validator.DynaValidatorForm;

/**
 * Struts action that applies a new console port and then rebuilds the general server info view so
 * the page shows the port as read back from the container.
 */
public class PortUpdateAction extends BaseAction
{

    protected ActionForward executeAction( ActionMapping mapping , ActionForm form , HttpServletRequest req , HttpServletResponse res ) throws Exception
    {
        // The port arrives as a string and is parsed only inside the session block, so a
        // non-numeric value throws NumberFormatException there rather than being reported as a
        // form error.
        final String port = (String)( (DynaValidatorForm)form ).get( "port" );
        final WebContainerService service = new WebContainerService( (WebContainer)getModuleProxy( WebContainer.class ) );

        HttpSession session = req.getSession();
        SessionContainer container = (SessionContainer)session.getAttribute( "SESSION_CONTAINER_KEY" );
        DataSpiderSessionManager dssm = container.getDataSpiderSessionManager();
        
        // The change runs through the session manager under this request's session id, so the port
        // update is made within that session.
        dssm.doWithSession( getSessionId( req ) , new DataSpiderSessionManager.Action() {
            public Object run() throws Exception
            {
                service.setPort( Integer.parseInt( port ) );
                return null;
            }
        } );
        
        
        NodeModuleService nodeService = new NodeModuleService( (NodeModule)getModuleProxy( NodeModule.class ) );
        // A second WebContainerService is built for reading; the displayed port comes from getPort
        // after the update, not from the submitted value.
        WebContainerService webService = new WebContainerService( (WebContainer)getModuleProxy( WebContainer.class ) );
        SystemManagerService sysService = new SystemManagerService( (SystemManager)getModuleProxy( SystemManager.class ) );
        ServerGeneralInfoView view = new ServerGeneralInfoView( 
                                                       nodeService.getHostName() , 
                                                       sysService.getVMID() , 
                                                       sysService.getLocale().toString() , 
                                                       sysService.getAvailableProcessors() , 
                                                       webService.getPort() 
        );
        // The JSP reads the view under this request attribute name, so the key must match the
        // page.
        req.setAttribute( "server-general-view" , view );

        return mapping.findForward( "success" );
    }

    /**
     * Only the root user may change the port.
     */
    protected boolean isExecuteRootOnly()
    {
        return true;
    }
}
