/*
 * Named holiday calendar that holds fixed holiday dates, periodic holidays and a flag saying
 * whether a base calendar is used. Both arrays start empty, and their setters check for null
 * through Assert, so the getters are documented as never returning null.
 */
package com.zenlatix.ds.common.calendar;

import com.zenlatix.ds.common.fw.Assert;

import java.util.Date;

public class CustomCalendar implements HolidayCalendar
{
	private static final long serialVersionUID = 3664277569899339656L;
	private final String name;
	private boolean baseCalendarUsed;

	private Date[] holidays = new Date[0];
	private PeriodicHoliday[] periodicHolidays = new PeriodicHoliday[0];
	
	public CustomCalendar(String name)
	{
		Assert.notNullNorBlank(name,"name");
		this.name = name;
	}
	
	/**
	 * @return Name (not null nor empty.)
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * @return StaticHolidays (not null.)
	 */
	public Date[] getHolidays()
	{
		return this.holidays;
	}
	
	public void setHolidays(Date[] holidays)
	{
		Assert.notNull(holidays,"holidays");
		// Stores the caller's array itself, and getHolidays returns that same array, so later
		// changes to its elements show through both ways.
		this.holidays = holidays;
	}

	/**
	 * @param baseCalendarUsed
	 */
	public void setBaseCalendarUsed(boolean baseCalendarUsed)
	{
		this.baseCalendarUsed = baseCalendarUsed;
	}

	/**
	 * @return BaseCalendarUsed
	 */
	public boolean isBaseCalendarUsed()
	{
		return this.baseCalendarUsed;
	}
	
	public void setPeriodicHolidays(PeriodicHoliday[] periodicHolidays)
	{
		Assert.notNull(periodicHolidays,"periodicHolidays");
		// The same sharing applies here: the array is kept, not copied.
		this.periodicHolidays = periodicHolidays;
	}

	/**
	 * @return PeriodicHoliday (not null.)
	 */
	public PeriodicHoliday[] getPeriodicHolidays()
	{
		return this.periodicHolidays;
	}
}
