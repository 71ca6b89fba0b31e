/*
 * Turns team development on or off from the submitted form and shows the resulting state. The
 * checkbox value is read, and the TeamDevelopmentManager proxy's setter runs inside doWithSession
 * on the session's DataSpiderSessionManager. The flag is then read back from the same proxy into a
 * TeamDevView under "teamDevForm".
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.server;

import com.zenlatix.ds.common.kernel.modules.TeamDevelopmentManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.SessionContainer;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.server.TeamDevView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class TeamDevUpdateAction extends BaseAction
{

    protected ActionForward executeAction( ActionMapping mapping , ActionForm form , HttpServletRequest req , HttpServletResponse res ) throws Exception
    {
        // The form must supply a non-null Boolean; unboxing null would throw NullPointerException
        // before the module is touched.
        final boolean useTeamDev = ( (Boolean)( (DynaActionForm)form ).get( "useTeamDev" ) ).booleanValue();

        // TeamDev 모듈 호출
        final TeamDevelopmentManager tdm = (TeamDevelopmentManager)getModuleProxy( TeamDevelopmentManager.class );

        HttpSession session = req.getSession();
        SessionContainer container = (SessionContainer)session.getAttribute( "SESSION_CONTAINER_KEY" );
        DataSpiderSessionManager dssm = container.getDataSpiderSessionManager();
        
        // Runs under this request's session id; tdm and useTeamDev are final so the anonymous
        // Action can capture them.
        dssm.doWithSession( getSessionId( req ) , new DataSpiderSessionManager.Action() {
            public Object run() throws Exception
            {
                tdm.setTeamDevelopmentEnabled( useTeamDev );        
                return null;
            }
        } );
        
        // The view takes the flag the module reports after the update, not the submitted value, so
        // the page shows what the module actually holds.
        TeamDevView view = new TeamDevView( tdm.isTeamDevelopmentEnabled() );
        req.setAttribute( "teamDevForm" , view );
        return mapping.findForward( "success" );
    }

    /**
     * Returns true, so this update action differs from the read-only TeamDevAction, which keeps
     * the inherited value.
     */
    protected boolean isExecuteRootOnly()
    {
        return true;
    }
}
