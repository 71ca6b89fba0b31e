package com.zenlatix.ds.trigger.scheduler;

import com.zenlatix.ds.common.kernel.modules.CalendarManager;

import java.util.Date;

/**
 * A holiday setting naming one calendar of the calendar manager.
 */
public class HolidayImpl implements Holiday {

	private static final long serialVersionUID = -2526412180069389413L;

	/** the custom calendar name; null for the base calendar */
	private final String holidayName;

	/**
	 * @param holidayName the custom calendar name, or null for the base calendar
	 */
	public HolidayImpl(final String holidayName) {
		// Null is allowed and stands for the base calendar.
		this.holidayName = holidayName;
	}

	public String getHolidayName() {
		return this.holidayName;
	}

	/**
	 * Asks the calendar manager about the day in the calendar of this setting.
	 */
	public boolean isHoliday(final CalendarManager manager, final Date targetDate) throws Exception {
		// The name is passed on as is, including null, and the calendar manager picks the calendar
		// from it.
		return manager.isHoliday(this.holidayName, targetDate);
	}

	@Override
	public String toString() {
		// String.valueOf prints a null name as "null" instead of throwing.
		return String.valueOf(this.holidayName);
	}
}
