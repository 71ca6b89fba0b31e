/*
 * Holds a form's key and label, the web config elements it shows, and the event handler scripts
 * attached to it.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script.EventHandlerScript;

import java.util.ArrayList;
import java.util.List;

public class ConfigElementForm {
	private final String key;
	private final String label;
	
	/**
	 * Stays null until setConfigElements is called, so readers must handle a null array.
	 */
	private WebConfigElement[] configElements = null;
	private final List<EventHandlerScript> scriptList = new ArrayList<EventHandlerScript>();
	
	public ConfigElementForm( String key, String label ){
		this.key = key;
		this.label = label;
	}
	
	public String getKey(){ return key; }
	public String getLabel(){ return label; }
	
	public void setConfigElements( WebConfigElement[] configElements ){
		this.configElements = configElements;
	}
	
	public WebConfigElement[] getConfigElements(){ return configElements; }
	
	public void addScript( EventHandlerScript script ){
		// Assert rejects a null script before the list is touched.
		Assert.notNull( script, "EventHandlerScript" );
		scriptList.add( script );
	}
	
	/**
	 * Returns the live list, so a caller's additions or removals change the form's scripts.
	 */
	public List<EventHandlerScript> getScriptList(){ return scriptList; }
}
