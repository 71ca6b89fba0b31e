/*
 * Struts form bean for the export screen, made of boolean checkboxes. Twelve of them select what
 * to export, and three are options. reset clears every item flag before Struts populates the bean
 * from the request. validate then requires at least one item flag and always overwrites
 * triggerEnabled from the separate "triggerEnabledValue" request parameter.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class ExportForm extends ActionForm
{
    /**
     * Fields group through gcl are the twelve item flags that validate checks; at least one must
     * be true.
     */
    private boolean group;
    private boolean user;
    private boolean deployed;
    private boolean gdr;
    private boolean env;
    private boolean trigger;
    private boolean calendar;
    private boolean project;
    private boolean applog;
    private boolean mount;
    private boolean gs;
    private boolean gcl;
    /**
     * These three options are not part of the at-least-one check, so setting only these still
     * fails validation.
     */
    private boolean triggerStatusOption;
    private boolean triggerEnabled;
    private boolean projectLatestVersion;
 
    public boolean isGroup() {
        return group;
    }

    public void setGroup( boolean group )
    {
        this.group = group;
    }

    public boolean isUser()
    {
        return user;
    }

    public void setUser( boolean user )
    {
        this.user = user;
    }

    public boolean isDeployed()
    {
        return deployed;
    }

    public void setDeployed( boolean deployed )
    {
        this.deployed = deployed;
    }

    public boolean isGdr()
    {
        return gdr;
    }

    public void setGdr( boolean gdr )
    {
        this.gdr = gdr;
    }

    public boolean isEnv()
    {
        return env;
    }

    public void setEnv( boolean env )
    {
        this.env = env;
    }

    public boolean isTrigger()
    {
        return trigger;
    }

    public void setTrigger( boolean trigger )
    {
        this.trigger = trigger;
    }

    public boolean isCalendar()
    {
        return calendar;
    }

    public void setCalendar( boolean calendar )
    {
        this.calendar = calendar;
    }

    public boolean isProject()
    {
        return project;
    }

    public void setProject( boolean project )
    {
        this.project = project;
    }

    public boolean isApplog()
    {
        return applog;
    }

    public void setApplog( boolean applog )
    {
        this.applog = applog;
    }

    public boolean isMount()
    {
        return mount;
    }

    public void setMount( boolean mount )
    {
        this.mount = mount;
    }

    public boolean isGs() {
        return gs;
    }

    public void setGs( boolean gs )
    {
        this.gs = gs;
    }

    public boolean isGcl() {
        return gcl;
    }

    public void setGcl( boolean gcl )
    {
        this.gcl = gcl;
    }

    public boolean isTriggerStatusOption() {
        return triggerStatusOption;
    }

    public void setTriggerStatusOption( boolean triggerStatusOption )
    {
        this.triggerStatusOption = triggerStatusOption;
    }
    
    
    public boolean isTriggerEnabled() {
    	return triggerEnabled;
    }
    
    public void setTriggerEnabled( boolean triggerEnabled) {
    	this.triggerEnabled = triggerEnabled;
    }


	public boolean isProjectLatestVersion() {
		return projectLatestVersion;
	}

	public void setProjectLatestVersion(boolean projectLatestVersion) {
		this.projectLatestVersion = projectLatestVersion;
	}
	
    /**
     * Struts calls reset before populating the bean, and browsers omit unchecked checkboxes, so
     * clearing here makes unchecked boxes read false. projectLatestVersion starts true and stays
     * true unless the request sets it false.
     */
    public void reset( ActionMapping mapping , HttpServletRequest request )
    {
        setGroup( false );
        setUser( false );
        setDeployed( false );
        setGdr( false );
        setEnv( false );
        setTrigger( false );
        setCalendar( false );
        setProject( false );
        setApplog( false );
        setMount( false );
        setGs( false );
        setGcl( false );
        setTriggerStatusOption( false ); // Schedule 둘 다 Export하도록 초기값은 false
        setTriggerEnabled( false ); // 수동을 초기값으로 설정.
        setProjectLatestVersion( true ); //배포된 Project의 최신 버전 체크 여부 확인
    }
    
    /**
     * If only triggerStatusOption is checked, all twelve item flags are false and the form gets
     * the export.item.required error.
     */
    public ActionErrors validate( ActionMapping mapping , HttpServletRequest request )
    {
        ActionErrors errors = new ActionErrors();
        if ( !isGroup() && !isUser() && !isDeployed() && !isGdr() && !isEnv() && !isTrigger() && !isCalendar() && !isProject() && !isApplog() && !isMount() && !isGs() && !isGcl() )
            errors.add( "" , new ActionMessage( "export.item.required" ) );
        
        // This runs after population and even when an error was added, so triggerEnabled always
        // ends up as whatever the triggerEnabledValue parameter says.
        setTriggerEnabledValue( request );
        
        return errors;
    }
    
    private void setTriggerEnabledValue( HttpServletRequest request ) {
    	// Boolean.valueOf(String) is true only for "true" in any letter case; a missing parameter,
    	// "1" or "on" all give false, which matches the manual default set in reset.
    	boolean value = Boolean.valueOf( request.getParameter( "triggerEnabledValue" ) );
    	setTriggerEnabled( value );
    }
}
