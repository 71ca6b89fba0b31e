package com.zenlatix.ds.common.calendar;

import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Calculates the dates of a {@link PeriodicHoliday}.
 * <p>
 * The pattern repeats in periods of whole months. A month pattern repeats every N months, N being
 * the definition's month, counted from the month of the start date. A year pattern repeats every
 * year in the definition's month (0-based, as {@link Calendar#JANUARY}). In each period the
 * holiday is the definition's day of month, or the n-th given day of week; a period in which
 * that day does not exist (e.g. the 31st of April, a fifth Monday) has no holiday but still
 * counts as a repetition. A first period whose holiday falls before the start date is skipped.
 * The repetition ends after the given number of periods, or with the last holiday not after the
 * end date.
 */
public final class PeriodicHolidayUtil
{
	private PeriodicHolidayUtil()
	{
	}

	/**
	 * @param holiday a periodic holiday with pattern, definition, period and end condition set
	 * @return the holidays in ascending order, each at 00:00 local time (not null.)
	 * @throws IllegalArgumentException if a part is missing, or the pattern cannot repeat
	 */
	public static Date[] calculateHolidays(PeriodicHoliday holiday)
	{
		Assert.notNull(holiday,"PeriodicHoliday");
		HolidayPattern pattern = holiday.getHolidayPattern();
		Assert.notNull(pattern,"HolidayPattern");
		HolidayPattern.HolidayDefinition definition = pattern.getDefinition();
		Assert.notNull(definition,"HolidayDefinition");
		HolidayPeriod period = holiday.getHolidayPeriod();
		Assert.notNull(period,"HolidayPeriod");
		HolidayPeriod.EndCondition end = period.getEndCondition();
		Assert.notNull(end,"EndCondition");

		boolean repetition = (end.getType() == HolidayPeriod.EndCondition.TYPE_REPETITION);
		Date endDay = null;
		if(!repetition)
		{
			if(end.getType() != HolidayPeriod.EndCondition.TYPE_END_DATE)
			{
				throw new IllegalArgumentException("invalid end condition type: " + end.getType());
			}
			Assert.notNull(end.getEndDate(),"endDate");
			// Cut to 00:00 so a holiday on the end day itself still counts, whatever time the end
			// date carries.
			endDay = toDay(end.getEndDate()).getTime();
		}

		Calendar startDay = toDay(period.getStartDate());
		int month = (definition instanceof HolidayPattern.DateBaseDefinition)
			? ((HolidayPattern.DateBaseDefinition)definition).getMonth()
			: ((HolidayPattern.DayOfWeekBaseDefinition)definition).getMonth();

		// the first day of the month of the first period
		Calendar cursor = (Calendar)startDay.clone();
		// Working from the 1st keeps month changes from spilling over. From 31 January, setting
		// February would roll into March.
		cursor.set(Calendar.DAY_OF_MONTH,1);
		int step;
		if(pattern.isMonthPattern())
		{
			step = month;
			if(step < 1)
			{
				throw new IllegalArgumentException("invalid month interval: " + month);
			}
		}
		else
		{
			step = 12;
			// This is the definition's month in the start year. If its holiday is already past,
			// the first-period check moves on a year.
			cursor.set(Calendar.MONTH,month);
		}

		List<Date> holidays = new ArrayList<Date>();
		int count = 0;
		boolean first = true;
		while(true)
		{
			Date candidate = getHoliday(cursor,definition);
			if(first)
			{
				first = false;
				Calendar lastDay = (Calendar)cursor.clone();
				lastDay.set(Calendar.DAY_OF_MONTH,lastDay.getActualMaximum(Calendar.DAY_OF_MONTH));
				// Without a holiday this month, the last day stands in. A first period that holds
				// the start date is then kept and counted.
				Date latest = (candidate != null) ? candidate : lastDay.getTime();
				if(latest.before(startDay.getTime()))
				{
					cursor.add(Calendar.MONTH,step);
					continue;
				}
			}
			if(repetition)
			{
				// Checked before counting, so a period without a holiday still uses up one
				// repetition. A count of 0 or less gives no holidays.
				if(count >= end.getRepetition())
				{
					break;
				}
				count++;
			}
			else if(cursor.getTime().after(endDay))
			{
				// Ends once a period begins after the end day.
				break;
			}
			// The last period may begin on or before the end day but have its holiday after it.
			if(candidate != null && (repetition || !candidate.after(endDay)))
			{
				holidays.add(candidate);
			}
			cursor.add(Calendar.MONTH,step);
		}
		return holidays.toArray(new Date[holidays.size()]);
	}

	/**
	 * @param month the first day of a month
	 * @return the holiday of the definition in that month, or null if that day does not exist
	 */
	private static Date getHoliday(Calendar month,HolidayPattern.HolidayDefinition definition)
	{
		int lastDate = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int date;
		if(definition instanceof HolidayPattern.DateBaseDefinition)
		{
			date = ((HolidayPattern.DateBaseDefinition)definition).getDate();
		}
		else
		{
			HolidayPattern.DayOfWeekBaseDefinition def = (HolidayPattern.DayOfWeekBaseDefinition)definition;
			int firstDayOfWeek = month.get(Calendar.DAY_OF_WEEK);
			// Days from the 1st to the first wanted weekday, plus whole weeks. The +7 keeps the %
			// operand non-negative. E.g. with the 1st a Wednesday (4), Mondays (2), second
			// occurrence: 1 + 5 + 7 = 13.
			date = 1 + (def.getDayOfWeek() - firstDayOfWeek + 7) % 7 + (def.getOccurrence() - 1) * 7;
		}
		if(date > lastDate)
		{
			return null;
		}
		Calendar day = (Calendar)month.clone();
		day.set(Calendar.DAY_OF_MONTH,date);
		return day.getTime();
	}

	/**
	 * @return a calendar at 00:00:00.000 local time of the given date's day
	 */
	private static Calendar toDay(Date date)
	{
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY,0);
		day.set(Calendar.MINUTE,0);
		day.set(Calendar.SECOND,0);
		day.set(Calendar.MILLISECOND,0);
		return day;
	}
}
