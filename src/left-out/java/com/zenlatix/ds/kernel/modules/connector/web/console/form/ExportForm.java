package com.zenlatix.ds.kernel.modules.connector.web.console.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Struts form for choosing which item types to export; at least one of the seven item flags must
 * be set for validation to pass.
 */
public class ExportForm extends ActionForm {
    private boolean deployed;
    private boolean gdr;
    private boolean env;
    private boolean trigger;
    private boolean calendar;
    private boolean project;
    private boolean applog;
    
    private boolean triggerStatusOption;
    private boolean triggerEnabled;
    
    
    /**
     * @return the deployed
     */
    public boolean isDeployed() {
        return deployed;
    }
    
    /**
     * Deployments 설정
     * 
     * @param deployedItem the deployed to set
     */
    public void setDeployed(boolean deployedItem) {
        this.deployed = deployedItem;
    }
    
    /**
     * GDR 설정
     * 
     * @return the gdr
     */
    public boolean isGdr() {
        return gdr;
    }
    
    /**
     * @param gdrItem the gdr to set
     */
    public void setGdr(boolean gdrItem) {
        this.gdr = gdrItem;
    }
    
    /**
     * Env 설정 
     * 
     * @return the env
     */
    public boolean isEnv() {
        return env;
    }
    
    /**
     * @param envItem the env to set
     */
    public void setEnv(boolean envItem) {
        this.env = envItem;
    }
    
    /**
     * Trigger 설정  
     * 
     * @return the trigger
     */
    public boolean isTrigger() {
        return trigger;
    }
    
    /**
     * @param triggerItem the trigger to set
     */
    public void setTrigger(boolean triggerItem) {
        this.trigger = triggerItem;
    }
    
    
    /**
     * Calendar 설정  
     *  
     * @return the calendar
     */
    public boolean isCalendar() {
        return calendar;
    }
    
    /**
     * @param calendarItem the calendar to set
     */
    public void setCalendar(boolean calendarItem) {
        this.calendar = calendarItem;
    }

    
    /**
     *  Project 설정
     * @return the project
     */
    public boolean isProject() {
        return project;
    }
    
    /**
     * @param projectItem the project to set
     */
    public void setProject(boolean projectItem) {
        this.project = projectItem;
    }
    
    /**
     * Applog 설정
     * 
     * @return the applog
     */
    public boolean isApplog() {
        return applog;
    }
    
    /**
     * @param applogItem the applog to set
     */
    public void setApplog(boolean applogItem) {
        this.applog = applogItem;
    }
    
    /**
     * @return the triggerStatusOption
     */
    public boolean isTriggerStatusOption() {
        return triggerStatusOption;
    }
    
    /**
     * @param triggerStatusOption the triggerStatusOption to set
     */
    public void setTriggerStatusOption(boolean triggerStatusOption) {
        this.triggerStatusOption = triggerStatusOption;
    }
    
    /**
     * @return the triggerEnabled
     */
    public boolean isTriggerEnabled() {
        return triggerEnabled;
    }
    
    /**
     * @param triggerEnabled the triggerEnabled to set
     */
    public void setTriggerEnabled(boolean triggerEnabled) {
        this.triggerEnabled = triggerEnabled;
    }

    /**
     * Clears every flag before population because an unchecked HTML checkbox sends no parameter,
     * so a true value left from an earlier request would otherwise survive.
     */
    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        this.setDeployed(false);
        this.setGdr(false);
        this.setEnv(false);
        this.setTrigger(false);
        this.setCalendar(false);
        this.setProject(false);
        this.setApplog(false);
        
        this.setTriggerStatusOption(false);
        this.setTriggerEnabled(false);
    }
    
    /*
     * (non-Javadoc)
     * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping,
     * javax.servlet.http.HttpServletRequest)
     */
    @Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = new ActionErrors();
        
        // Only the seven item flags count here; triggerStatusOption and triggerEnabled do not
        // satisfy the "at least one item" rule.
        if (!this.isDeployed() && !this.isGdr() && !this.isEnv() && !this.isTrigger() &&
                !this.isCalendar() && !this.isProject() && !this.isApplog()) {
            // An empty property key attaches the message to the form as a whole rather than to a
            // single field.
            errors.add("",
                    new ActionMessage("export.item.required"));
        }
        
        // Runs whether or not an error was added, so triggerEnabled is set even when the form is
        // returned with errors.
        this.setTriggerEnabledValue(request);
        
        return errors;
    }
    
    /**
     * Reads the raw request parameter instead of relying on population; Boolean.valueOf yields
     * true only for "true" in any case, so a missing (null) or other value gives false.
     */
    private void setTriggerEnabledValue(HttpServletRequest request) {
        boolean tmpValue = Boolean.valueOf(
                request.getParameter("triggerEnabledValue"));
        
        this.setTriggerEnabled(tmpValue);
    }
    
}
