package com.zenlatix.ds.kernel.modules.connector.web.console.view;

/**
 * One applied patch: its name and its description.
 */
public class PatchInfo {
	private final String name;
	private final String description;

	/**
	 * Both values are stored as given, and null is returned unchanged.
	 */
	public PatchInfo(String name, String description) {
		this.name = name;
		this.description = description;
	}

	/** Returns the patch name. */
	public String getName() {
		return name;
	}

	/** Returns the patch description. */
	public String getDescription() {
		return description;
	}
}
