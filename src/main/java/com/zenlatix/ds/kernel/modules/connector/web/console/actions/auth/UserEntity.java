package com.zenlatix.ds.kernel.modules.connector.web.console.actions.auth;

/**
 * The user settings a user form submits: name, primary group and description.
 */
public class UserEntity {

	/**
	 * Values are kept exactly as set, without checks. Null and empty stay as they are.
	 */
	private String name;
	private String primaryGroup;
	private String description;

	/**
	 * Returns the user name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the user name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the primary group.
	 */
	public String getPrimaryGroup() {
		return primaryGroup;
	}

	/**
	 * Sets the primary group.
	 */
	public void setPrimaryGroup(String primaryGroup) {
		this.primaryGroup = primaryGroup;
	}

	/**
	 * Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}
