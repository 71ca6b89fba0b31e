/*
 * Holds a module's name, type, version and patch name as four final strings set once in the
 * constructor; none is checked, so any of them may be null.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view;

public class ModuleInfo {
	private final String name;
	private final String type;
	private final String version;
	private final String patchName;

	public ModuleInfo( String name, String type, String version, String patchName ){
		this.name = name;
		this.type = type;
		this.version = version;
		this.patchName = patchName;
	}
	
	public String getName() { return name; }
	public String getType() { return type; }
	public String getVersion() { return version; }
	public String getPatchName() { return patchName; }
}
