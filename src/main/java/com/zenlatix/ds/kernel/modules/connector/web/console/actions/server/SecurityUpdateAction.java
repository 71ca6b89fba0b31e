/*
 * Updates the web container's SSL settings from the security form. The useSSL flag, SSL port and
 * raw keystore password are read first and checked by validate. If that yields any message, the
 * errors are saved and the action forwards to "error" without changing anything. Otherwise the new
 * values are applied inside doWithSession on the session's DataSpiderSessionManager. A
 * SecurityView built from values read back from the service is then stored under "securityForm".
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.server;

import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.SessionContainer;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.WebContainerService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.server.SecurityView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.validator.GenericValidator;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.validator.Resources;

public class SecurityUpdateAction extends BaseAction
{

    protected ActionForward executeAction( ActionMapping mapping , ActionForm form , HttpServletRequest req , HttpServletResponse res ) throws Exception
    {
        // The form must hold a non-null Boolean here, since unboxing null throws
        // NullPointerException; likewise the password property must be non-null for toCharArray
        // below.
        final boolean useSSL =  ( (Boolean)( (DynaActionForm)form ).get( "useSSL" ) ).booleanValue();
        final String port = ( (String)( (DynaActionForm)form ).get( "SSLPort" ) );
        final char[] rawPassword = ( (String)( (DynaActionForm)form ).get( "storeRawPassword" ) ).toCharArray();

        // validate returns null when SSL is off, so the test checks for null before calling
        // isEmpty.
        ActionMessages ms = validate( req , useSSL , port , rawPassword );
        if( ms != null && !ms.isEmpty() )
        {
            saveErrors( req , ms );
            return mapping.findForward( "error" );
        }

        final WebContainerService service = new WebContainerService( (WebContainer)getModuleProxy( WebContainer.class ) );
        
        HttpSession session = req.getSession();
        SessionContainer container = (SessionContainer)session.getAttribute( "SESSION_CONTAINER_KEY" );
        DataSpiderSessionManager dssm = container.getDataSpiderSessionManager();
        
        // When useSSL is false, only the flag is written; the port and password already held by
        // the service are left as they were.
        dssm.doWithSession( getSessionId( req ) , new DataSpiderSessionManager.Action() {
            public Object run() throws Exception
            {
                service.setUseSSL( useSSL );
        
                // SSL 을 사용하면 포트 번호를 읽어들이고, KeyStore 설정 ( 현재는 raw password 만 입력 받는다. )
                if ( useSSL )
                {
                    // parseInt cannot fail here, because validate has already rejected blank,
                    // non-numeric and out-of-range ports whenever useSSL is true; for example
                    // "443" passes both steps.
                    service.setSSLPort( Integer.parseInt( port ) );
                    service.setStoreRawPassword( rawPassword );
                }
                return null;
            }
        } );

        // All three values are read back from the service after the update, so the page shows the
        // stored state, including the previous port and password when SSL was just turned off.
        SecurityView view = new SecurityView( service.isUseSSL() , service.getSSLPort() , new String( service.getStoreRawPassword() ) .toString() );
        req.setAttribute( "securityForm" , view );
        return mapping.findForward( "success" );
    }

    /**
     * Messages accumulate rather than stopping at the first problem, so a blank port and a blank
     * password give two messages. Port cases: "" gives errors.required, "abc" gives
     * errors.invalid, and "0" gives errors.range. When SSL is off, nothing is checked.
     */
    private ActionMessages validate( HttpServletRequest req , boolean useSSL , String port , char[] rawPassword )
    {
        ActionMessages ms = new ActionMessages();
        if( useSSL )
        {
            // Commons Validator's isBlankOrNull trims the value, so a port of only spaces counts
            // as missing.
            if ( GenericValidator.isBlankOrNull( port ) )
                ms.add( ActionMessages.GLOBAL_MESSAGE , new ActionMessage( "errors.required" , Resources.getMessage( req , "port.number" ) ) );
            else
            {
                try
                {
                    // isInRange includes both bounds, so 1 and 65535 are accepted and 65536 is
                    // not.
                    if ( !GenericValidator.isInRange( Integer.parseInt( port ) , 1 , 65535 ) )
                        ms.add(
                            ActionMessages.GLOBAL_MESSAGE , new ActionMessage( "errors.range" , Resources.getMessage( req , "port.number" ) , "1" , "65535" ) );
                }
                catch ( NumberFormatException e )
                {
                    ms.add( ActionMessages.GLOBAL_MESSAGE , new ActionMessage( "errors.invalid" , Resources.getMessage( req , "port.number" ) ) );
                }
            }

            // The char array is turned back into a String only for the blank check; a password of
            // only whitespace counts as missing.
            if ( GenericValidator.isBlankOrNull( new String( rawPassword ) ) )
                ms.add( ActionMessages.GLOBAL_MESSAGE , new ActionMessage( "errors.required" , Resources.getMessage( req , "security.storeRawPassword" ) ) );
            return ms;
        }
        return null;
    }

    protected boolean isExecuteRootOnly()
    {
        return true;
    }
}
