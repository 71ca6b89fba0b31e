package com.zenlatix.ds.common.calendar;

import java.io.Serializable;
import java.util.Date;

/**
 * A named holiday that repeats by a {@link HolidayPattern} within a {@link HolidayPeriod}.
 * {@link #calculate()} turns it into concrete dates, which {@link #getCalculatedHolidays()}
 * returns afterwards.
 */
public class PeriodicHoliday implements Serializable
{
	private static final long serialVersionUID = 5302335003614925410L;
	private String name;
	private HolidayPattern holidayPattern;
	private HolidayPeriod holidayPeriod;
	private Date[] calculatedHolidays = new Date[0];

	public PeriodicHoliday()
	{
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public HolidayPattern getHolidayPattern()
	{
		return this.holidayPattern;
	}

	/**
	 * Changing the pattern or period does not update the calculated dates until calculate runs
	 * again.
	 */
	public void setHolidayPattern(HolidayPattern holidayPattern)
	{
		this.holidayPattern = holidayPattern;
	}

	public HolidayPeriod getHolidayPeriod()
	{
		return this.holidayPeriod;
	}

	public void setHolidayPeriod(HolidayPeriod holidayPeriod)
	{
		this.holidayPeriod = holidayPeriod;
	}

	/**
	 * Calculates the holiday dates from the pattern and the period and keeps them.
	 * @throws IllegalArgumentException if the pattern or the period is incomplete
	 */
	public void calculate()
	{
		// If calculateHolidays throws, the assignment never happens and the earlier dates stay.
		this.calculatedHolidays = PeriodicHolidayUtil.calculateHolidays(this);
	}

	/**
	 * @return the dates of the last {@link #calculate()} (not null; empty before it.)
	 */
	public Date[] getCalculatedHolidays()
	{
		return this.calculatedHolidays;
	}

	/**
	 * The name, as shown in holiday lists.
	 */
	public String toString()
	{
		// Returns null until setName is called.
		return this.name;
	}
}
