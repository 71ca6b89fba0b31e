package com.zenlatix.ds.common.auth;

/**
 * A group of users with its description and its creation and modification times (milliseconds
 * since the epoch).
 */
public class DSGroup extends DSPrincipal
{
	private static final long serialVersionUID = -2373402190745180512L;
	private final String description;
	private final long created;
	private final long modified;

	/**
	 * @param name group name
	 * @param description description, null is kept as ""
	 * @param created creation time
	 * @param modified last modification time
	 */
	public DSGroup(String name, String description, long created, long modified)
	{
		super(name);
		// Null is stored as "", so getDescription never returns null.
		this.description = (description == null) ? "" : description;
		this.created = created;
		this.modified = modified;
	}

	public String getDescription()
	{
		return this.description;
	}

	public long getCreated()
	{
		return this.created;
	}

	public long getModified()
	{
		return this.modified;
	}

	public String toString()
	{
		// Only the name is printed. The description and the times are left out.
		return "DSGroup[name=" + this.getName() + "]";
	}
}
