package com.zenlatix.ds.common.calendar;

import java.io.Serializable;

/**
 * Name and creation and modification times (milliseconds since the epoch) of a custom calendar.
 */
public class CustomCalendarInfo implements Serializable
{
	private static final long serialVersionUID = 2257126410694435530L;
	private final String name;
	private final long created;
	private final long modified;

	public CustomCalendarInfo(String name, long created, long modified)
	{
		// The name is not checked here, unlike in BaseCalendar. Null or blank is kept as given.
		this.name = name;
		this.created = created;
		this.modified = modified;
	}

	public String getName()
	{
		return this.name;
	}

	public long getCreated()
	{
		return this.created;
	}

	public long getModified()
	{
		return this.modified;
	}
}
