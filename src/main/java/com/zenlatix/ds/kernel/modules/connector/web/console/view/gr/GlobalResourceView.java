/*
 * Wraps a GlobalResource array and returns that same reference from its getter without copying.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr;

public class GlobalResourceView {
	private final GlobalResource[] globalResources;
	
	public GlobalResourceView( GlobalResource[] globalResources ){
		this.globalResources = globalResources;
	}
	
	public GlobalResource[] getGlobalResources(){ return globalResources; }
}
