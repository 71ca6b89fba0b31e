/*
 * The kinds of property mapping, each carrying the lowercase string that getName returns.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

public enum PropertyMappingType {
	Simple("simple"),
	Table("table"),
	Tree("tree");
	
	private final String name;
	
	private PropertyMappingType(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
