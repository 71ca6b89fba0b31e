/*
 * Shows the current team development setting read-only. It asks the TeamDevelopmentManager module
 * proxy whether team development is enabled and stores the answer as a TeamDevView under
 * "teamDevForm" before forwarding to "success". No session wrapper is used and nothing is changed.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.server;

import com.zenlatix.ds.common.kernel.modules.TeamDevelopmentManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.server.TeamDevView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TeamDevAction extends BaseAction
{

    protected ActionForward executeAction( ActionMapping mapping , ActionForm form , HttpServletRequest req , HttpServletResponse res ) throws Exception
    {
        TeamDevelopmentManager tdm = (TeamDevelopmentManager)getModuleProxy( TeamDevelopmentManager.class );
        // Uses the same attribute name and view type as TeamDevUpdateAction, so both actions feed
        // the page the same kind of object.
        TeamDevView view = new TeamDevView( tdm.isTeamDevelopmentEnabled() );
        req.setAttribute( "teamDevForm" , view );
        return mapping.findForward( "success" );
    }
}
