package com.zenlatix.ds.common.calendar;

import com.zenlatix.ds.common.fw.Assert;

import java.util.Date;

/**
 * The server's base calendar: a fixed list of holidays that custom calendars may include.
 */
public class BaseCalendar implements HolidayCalendar
{
	private static final long serialVersionUID = -6101435372318924606L;
	private final String name;
	private final Date[] holidays;

	public BaseCalendar(String name, Date[] holidays)
	{
		Assert.notNullNorBlank(name,"name");
		Assert.notNull(holidays,"holidays");
		this.name = name;
		// The array is kept by reference, and getHolidays returns that same array. Changes made
		// through either reference show up in both.
		this.holidays = holidays;
	}

	public String getName()
	{
		return this.name;
	}

	public Date[] getHolidays()
	{
		return this.holidays;
	}
}
