package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr;

/**
 * A resource type a module offers for a new global resource.
 */
public class GlobalResourceType {
	/**
	 * All six fields are final and set only by the constructor, so the key from getTypeString
	 * never changes for a given type.
	 */
	private final String moduleName;
	private final String moduleLabel;
	private final String resourceName;
	private final String resourceLabel;
	private final boolean poolSupported;
	private final boolean poolDisabled;

	public GlobalResourceType(String moduleName, String moduleLabel, String resourceName, String resourceLabel,
			boolean poolSupported, boolean poolDisabled) {
		this.moduleName = moduleName;
		this.moduleLabel = moduleLabel;
		this.resourceName = resourceName;
		this.resourceLabel = resourceLabel;
		this.poolSupported = poolSupported;
		this.poolDisabled = poolDisabled;
	}

	/** Returns the module name. */
	public String getModuleName() { return moduleName; }
	/** Returns the module label. */
	public String getModuleLabel() { return moduleLabel; }
	/** Returns the resource type name. */
	public String getResourceName() { return resourceName; }
	/** Returns the resource type label. */
	public String getResourceLabel() { return resourceLabel; }
	/** Returns whether the type supports pooling. */
	public boolean isPoolSupported() { return poolSupported; }
	/** Returns whether pooling starts disabled. */
	public boolean isPoolDisabled() { return poolDisabled; }

	/**
	 * Returns the key the create action decodes:
	 * "moduleName.resourceName[moduleLabel{resourceLabel}][poolSupported,poolDisabled]".
	 */
	public String getTypeString() {
		// Booleans print as "true" or "false" and a null part as "null". For example, "ftp",
		// "conn", "FTP", "Connection", true, false give "ftp.conn[FTP{Connection}][true,false]".
		return moduleName + "." + resourceName + "[" + moduleLabel + "{" + resourceLabel + "}][" + poolSupported
				+ "," + poolDisabled + "]";
	}
}
