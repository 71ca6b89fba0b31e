package com.zenlatix.ds.common.calendar;

import java.io.Serializable;
import java.util.Date;

/**
 * A named calendar listing holidays: the base calendar or a custom calendar.
 */
public interface HolidayCalendar extends Serializable
{
	/**
	 * @return Name (not null nor empty.)
	 */
	public String getName();

	/**
	 * @return the holidays (not null.)
	 */
	public Date[] getHolidays();
}
