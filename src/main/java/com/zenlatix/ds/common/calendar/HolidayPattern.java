/*
 * Describes a holiday rule as two flags plus a definition, which is either a fixed month and date
 * or the nth weekday of a month. The no-argument constructor sets both flags to true, and the
 * definition stays null until setDefinition is called. Each nested definition class checks its
 * ranges in its constructor.
 */
package com.zenlatix.ds.common.calendar;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;
import java.util.Calendar;

public class HolidayPattern implements Serializable
{
	private static final long serialVersionUID = 7901039875056815003L;
	private final boolean monthPattern;
	private final boolean dateBase;
	/**
	 * setDefinition accepts either definition class whatever the flags say.
	 */
	private HolidayDefinition definition;
	
	/**
	 * Shared Calendar used only to read the smallest and largest DATE values, which are 1 and 31
	 * for a Gregorian calendar.
	 */
	private static Calendar calendar = Calendar.getInstance();
	
	public HolidayPattern()
	{
		this(true,true);
	}
	
	public HolidayPattern(boolean monthPattern,boolean dateBase)
	{
		this.monthPattern = monthPattern;
		this.dateBase = dateBase;
	}
	
	public boolean isMonthPattern()
	{
		return this.monthPattern;
	}
	
	public boolean isDateBase()
	{
		return this.dateBase;
	}
	
	public void setDefinition(HolidayDefinition definition)
	{
		Assert.notNull(definition,"HolidayDefinition");
		this.definition = definition;
	}
	
	public HolidayDefinition getDefinition()
	{
		return this.definition;
	}
	
	public static interface HolidayDefinition extends Serializable
	{
	}
	
	public static class DateBaseDefinition implements HolidayDefinition
	{
		private static final long serialVersionUID = 916214845078618489L;
		private final int month;
		private final int date;
		
		public DateBaseDefinition(int month,int date)
		{
			// The same date range applies whatever month is given, and month is stored without a
			// check.
			Assert.notLessThan(HolidayPattern.calendar.getMinimum(java.util.Calendar.DATE),date,"date");
			Assert.notMoreThan(HolidayPattern.calendar.getMaximum(java.util.Calendar.DATE),date,"date");
			this.month = month;
			this.date = date;
		}
		
		public int getMonth()
		{
			return this.month;
		}
		
		public int getDate()
		{
			return this.date;
		}
		
	}
	
	public static class DayOfWeekBaseDefinition implements HolidayDefinition
	{
		private static final long serialVersionUID = 7171083117745608416L;
		private final int month;
		private final int occurrence;
		private final int dayOfWeek;
		public DayOfWeekBaseDefinition(int month,int occurrence,int dayOfWeek)
		{
			// occurrence runs from 1 to 5, enough for a fifth weekday in a 31-day month. dayOfWeek
			// runs from 1 to 7, matching Calendar.SUNDAY through Calendar.SATURDAY.
			Assert.notLessThan(1,occurrence,"occurrence");
			Assert.notMoreThan(5,occurrence,"occurrence");
			Assert.notLessThan(1,dayOfWeek,"dayOfWeek");
			Assert.notMoreThan(7,dayOfWeek,"dayOfWeek");
			this.month = month;
			this.occurrence = occurrence;
			this.dayOfWeek = dayOfWeek;
		}
		public int getMonth()
		{
			return this.month;
		}
		public int getOccurrence()
		{
			return this.occurrence;
		}
		public int getDayOfWeek()
		{
			return this.dayOfWeek;
		}
	}
}
