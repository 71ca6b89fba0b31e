/*
 * Names a category and collects the distinct module names added to it.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr;

import java.util.HashSet;
import java.util.Set;

public class GlobalResourceCategory {
	
	private final String name;
	/**
	 * A HashSet drops duplicate names, so adding the same module twice keeps a single entry.
	 */
	private final Set<String> moduleNameSet = new HashSet<String>();
	
	public GlobalResourceCategory( String name ){
		this.name = name;
	}
	
	public String getName(){ return name; }
	
	public void addModule( String moduleName ){
		moduleNameSet.add( moduleName );
	}
	
	/**
	 * Returns a new array on each call, in no defined order.
	 */
	public String[] getModules(){
		return moduleNameSet.toArray( new String[ moduleNameSet.size() ] );
	}
}
