package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

/**
 * An execution type a global resource can be defined for, with its display name.
 */
public class ExecutionType {
	/**
	 * This is an immutable pair. The constructor does not check the type against the known names.
	 */
	private final String type;
	private final String displayName;

	public ExecutionType(String type, String displayName) {
		this.type = type;
		this.displayName = displayName;
	}

	/** Returns the type ("default", "test", "production"). */
	public String getType() { return type; }
	/** Returns the display name. */
	public String getDisplayName() { return displayName; }
}
