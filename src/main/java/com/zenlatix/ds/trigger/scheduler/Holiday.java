package com.zenlatix.ds.trigger.scheduler;

import com.zenlatix.ds.common.kernel.modules.CalendarManager;

import java.io.Serializable;
import java.util.Date;

/**
 * The holiday setting of a schedule trigger: which calendar tells the holidays.
 */
public interface Holiday extends Serializable {

	/**
	 * @return the name of the custom calendar, or null for the base calendar
	 */
	String getHolidayName();

	/**
	 * @param manager the calendar manager holding the calendars
	 * @param targetDate the day to check
	 * @return true if the day is a holiday in this setting's calendar
	 * @throws Exception if the calendar cannot be read
	 */
	boolean isHoliday(CalendarManager manager, Date targetDate) throws Exception;
}
