package com.zenlatix.ds.trigger.scheduler;

import com.zenlatix.ds.common.kernel.modules.CalendarManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the schedule triggers, and the formats in which the triggers and the Studio
 * write dates and times.
 */
public final class ScheduleTriggerUtil {

	/** the date format of the available period, e.g. 2026/12/31 */
	private static final String DATE_FORMAT = "yyyy/MM/dd";
	/** the format of an execution time, hours and minutes, e.g. 1300 */
	private static final String TIME_FORMAT = "HHmm";
	/** the format of an interval, hours, minutes and seconds, e.g. 013000 */
	private static final String TIMER_FORMAT = "HHmmss";
	/** the format of a day of month, e.g. 05 */
	private static final String DAY_FORMAT = "dd";
	/** the format of a day of year (yearly trigger), month and day, e.g. 0315 */
	private static final String MONTH_DAY_FORMAT = "MMdd";

	/** the calendar manager the triggers ask for holidays; set by the schedule trigger manager */
	private static CalendarManager calendarManager;

	/**
	 * No instances; every member is static.
	 */
	private ScheduleTriggerUtil() {
	}

	public static String getDateFormat() {
		return DATE_FORMAT;
	}

	public static String getTimeFormat() {
		return TIME_FORMAT;
	}

	public static String getTimerFormat() {
		return TIMER_FORMAT;
	}

	public static String getDayFormat() {
		return DAY_FORMAT;
	}

	public static String getMonthDayFormat() {
		return MONTH_DAY_FORMAT;
	}

	/**
	 * @return the calendar manager set with {@link #setCalendarManager(CalendarManager)}, or null
	 */
	public static CalendarManager getCalendarManager() {
		return calendarManager;
	}

	/**
	 * Sets the calendar manager that the schedule triggers ask whether a day is a holiday.
	 *
	 * @param manager the calendar manager
	 */
	public static void setCalendarManager(final CalendarManager manager) {
		// Static, so one manager serves every schedule trigger in the JVM; until this is called
		// getCalendarManager returns null.
		calendarManager = manager;
	}

	/**
	 * @param field a {@link Calendar} field, e.g. Calendar.DATE
	 * @param amount the amount to add (may be negative)
	 * @param date the date
	 * @return a new date moved by the amount
	 */
	public static Date addDate(final int field, final int amount, final Date date) {
		// Calendar.add carries over into month and year and keeps the time of day, e.g. adding 1
		// DATE to 31 January 10:00 gives 1 February 10:00, in the JVM default time zone.
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(field, amount);
		return calendar.getTime();
	}

	/**
	 * @param date the day
	 * @param time the time as "HHmm"
	 * @return the day at that time, seconds and milliseconds zero
	 */
	public static Date setExecuteTime(final Date date, final String time) {
		return setTime(date, time, 0, 0);
	}

	/**
	 * @param date the day
	 * @param time the time as "HHmm"
	 * @return the day at the last millisecond of that minute
	 */
	public static Date setExecuteTimeForMax(final Date date, final String time) {
		// 59 seconds and 999 milliseconds make this the last instant of the minute, so "1300"
		// gives 13:00:59.999.
		return setTime(date, time, 59, 999);
	}

	/**
	 * time needs at least four characters, digits in the first four; a shorter string throws
	 * StringIndexOutOfBoundsException, non-digits throw NumberFormatException, and a fifth
	 * character on is ignored.
	 */
	private static Date setTime(final Date date, final String time, final int second,
			final int millisecond) {
		// The day is kept and its seconds and milliseconds are replaced, in the default time zone.
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(2, 4)));
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, millisecond);
		return calendar.getTime();
	}

	/**
	 * @param date a date
	 * @return the start of that day (00:00:00.000)
	 */
	public static Date startDateTrim(final Date date) {
		return setTime(date, "0000", 0, 0);
	}

	/**
	 * @param date a date
	 * @return the end of that day (23:59:59.999)
	 */
	public static Date endDateTrim(final Date date) {
		return setTime(date, "2359", 59, 999);
	}

	/**
	 * @param date a date, may be null
	 * @return a copy of the date, or null
	 */
	public static Date newDateInstance(final Date date) {
		return (date == null) ? null : new Date(date.getTime());
	}

	/**
	 * @param date a date
	 * @param end the end of the available period, null for none
	 * @return true if the date is after the end
	 */
	public static boolean isPassed(final Date date, final Date end) {
		// A date equal to end still counts as valid; with end from endDateTrim the whole last day
		// is in the period.
		return end != null && date.after(end);
	}

	/**
	 * @param date a date
	 * @param start the start of the available period, null for none
	 * @return true if the date is before the start
	 */
	public static boolean isBefore(final Date date, final Date start) {
		// A date equal to start is not before it.
		return start != null && date.before(start);
	}

	/**
	 * @param start the start of the available period, null for none
	 * @param end the end of the available period, null for none
	 * @param date a date, may be null
	 * @return true if the date is not null and lies in the available period
	 */
	public static boolean isTermOfValidity(final Date start, final Date end, final Date date) {
		return date != null && !isBefore(date, start) && !isPassed(date, end);
	}
}
