/*
 * Checks how the schedule triggers compute successive run times, and how triggers are read from
 * XML, built from a configuration and copied. A stub CalendarManager calls a day a holiday only
 * for the calendar "office" and only when its yyyyMMdd form is in the holidays set. Tests that
 * need holidays install the stub through the static ScheduleTriggerUtil.setCalendarManager, and
 * the @AfterEach hook resets it to null so it does not leak into later tests. Dates are counted
 * from today or from a year at least one ahead, so every expected run lies in the future.
 * Successive nextExecuteDate calls return successive runs, and null once none is left in the
 * period.
 */
package com.zenlatix.ds.trigger.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.calendar.HolidayCalendar;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.kernel.modules.CalendarListener;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.ITriggerManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A schedule trigger works out its run times from the execution time, its available period and
 * the holidays of its calendar.
 */
class ScheduleTriggerTest {

	/**
	 * SimpleDateFormat is not thread safe; this shared instance is used only from the test thread.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyyMMdd");

	/** Holidays of the calendar "office": the days (yyyyMMdd) in the set. */
	private final Set<String> holidays = new HashSet<>();

	/**
	 * Only isHoliday has behaviour; the other methods do nothing or return an empty array or null.
	 */
	private final CalendarManager calendarManager = new CalendarManager() {
		public CustomCalendarInfo[] getCustomCalendarInfos() {
			return new CustomCalendarInfo[0];
		}

		public HolidayCalendar getBaseCalendar() {
			return null;
		}

		public CustomCalendar getCustomCalendar(String name) {
			return null;
		}

		public void addCustomCalendar(CustomCalendar calendar) {
		}

		public void updateCustomCalendar(String oldName, CustomCalendar calendar) {
		}

		public void removeCustomCalendar(String name) {
		}

		public boolean isHoliday(String name, Date targetDate) {
			// Only the day digits are compared, so any time on a listed day counts as a holiday.
			return "office".equals(name) && holidays.contains(DAY.format(targetDate));
		}

		public void addCalendarListener(CalendarListener listener) {
		}
	};

	@AfterEach
	void resetCalendarManager() {
		// The calendar manager is a static setting, so it must be cleared after each test.
		ScheduleTriggerUtil.setCalendarManager(null);
	}

	/**
	 * Uses the default time zone; seconds and milliseconds are zeroed so the results can equal the
	 * trigger's run dates exactly.
	 */
	private static Date today(int plusDays, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plusDays);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * The period runs from 12:00 on day +3 to 00:00 on day +6, with a daily run at 10:30.
	 */
	private DailyScheduleTrigger dailyAt1030(int holidayOperation) {
		ScheduleConfiguration config = new ScheduleConfiguration();
		config.setHoliday(new HolidayImpl("office"));
		config.setHolidayOperation(holidayOperation);
		config.setStartDate(today(3, 12, 0));
		config.setEndDate(today(6, 0, 0));
		config.setArgs(new HashMap<>());
		config.setOutput(new HashMap<>());
		config.setUser("root");
		config.setPassword("");
		return new DailyScheduleTrigger("daily", "1030", config);
	}

	/** Holidays are skipped, and no run is left after the end of the available period. */
	@Test
	void dailyTriggerSkipsHolidaysWithinItsPeriod() throws Exception {
		ScheduleTriggerUtil.setCalendarManager(this.calendarManager);
		// Days +3 and +5 are holidays.
		this.holidays.add(DAY.format(today(3, 0, 0)));
		this.holidays.add(DAY.format(today(5, 0, 0)));

		DailyScheduleTrigger trigger = dailyAt1030(ScheduleTrigger.HOLIDAY_OPERATION_TYPE_NOT_PERFORM);

		// Day +3 is a holiday, so the first run is day +4. Day +5 is also a holiday, so the next
		// is day +6 at 10:30, although the end date is 00:00 that day; the end day counts as a
		// whole, and day +7 lies past it, giving null.
		assertEquals(today(4, 10, 30), trigger.nextExecuteDate());
		assertEquals(today(6, 10, 30), trigger.nextExecuteDate());
		assertNull(trigger.nextExecuteDate());
	}

	/**
	 * With "perform" the trigger runs on holidays too: every day of the period, which starts at
	 * the beginning of its first day.
	 */
	@Test
	void dailyTriggerRunsOnHolidaysWhenToldTo() throws Exception {
		ScheduleTriggerUtil.setCalendarManager(this.calendarManager);
		this.holidays.add(DAY.format(today(4, 0, 0)));

		DailyScheduleTrigger trigger = dailyAt1030(ScheduleTrigger.HOLIDAY_OPERATION_TYPE_PERFORM);

		// Day +3 at 10:30 is returned though the start is 12:00 that day, and holiday day +4 is
		// still run.
		assertEquals(today(3, 10, 30), trigger.nextExecuteDate());
		assertEquals(today(4, 10, 30), trigger.nextExecuteDate());
		assertEquals("daily", trigger.getTriggerName());
		// A daily trigger reports type 0.
		assertEquals(0, trigger.getTriggerType());
	}

	/**
	 * Uses Calendar's numbering, in which Sunday is 1 and Saturday 7.
	 */
	private static int dayOfWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.DAY_OF_WEEK);
	}

	private static Date day(int year, int month, int date, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field first, so no seconds or milliseconds of the current time
		// remain.
		c.clear();
		c.set(year, month, date, hour, minute);
		return c.getTime();
	}

	/**
	 * Running before a holiday that follows a run day does not run that day again: the next run
	 * is the following week's.
	 */
	@Test
	void weeklyTriggerBeforeHolidayDoesNotRepeatTheLastRun() throws Exception {
		ScheduleTriggerUtil.setCalendarManager(this.calendarManager);
		// Day +5 is a holiday, and the trigger runs on the weekdays of days +4 and +5.
		this.holidays.add(DAY.format(today(5, 0, 0)));
		ScheduleConfiguration config = new ScheduleConfiguration();
		config.setHoliday(new HolidayImpl("office"));
		config.setHolidayOperation(ScheduleTrigger.HOLIDAY_OPERATION_TYPE_BEFORE);
		config.setStartDate(today(3, 12, 0));
		config.setEndDate(today(20, 0, 0));
		config.setArgs(new HashMap<>());
		config.setOutput(new HashMap<>());
		config.setUser("root");
		config.setPassword("");
		WeeklyScheduleTrigger trigger = new WeeklyScheduleTrigger("weekly",
				new int[] { dayOfWeek(today(4, 0, 0)), dayOfWeek(today(5, 0, 0)) }, "1030", config);

		// Day +4 runs; day +5's run would move back onto day +4, which has already run, so it is
		// dropped and the next run is day +11, the following week's day +4.
		assertEquals(today(4, 10, 30), trigger.nextExecuteDate());
		assertEquals(today(11, 10, 30), trigger.nextExecuteDate());
	}

	/**
	 * A New Year's run moved back to 31 December by a holiday is followed by the next year's run,
	 * not by the same 31 December again.
	 */
	@Test
	void yearlyTriggerMovedIntoThePreviousYearRunsOnInTheNextYear() throws Exception {
		ScheduleTriggerUtil.setCalendarManager(this.calendarManager);
		// Two years ahead keeps the whole scenario in the future; 1 January of the next year is a
		// holiday.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
		this.holidays.add(DAY.format(day(year + 1, Calendar.JANUARY, 1, 0, 0)));
		ScheduleConfiguration config = new ScheduleConfiguration();
		config.setHoliday(new HolidayImpl("office"));
		config.setHolidayOperation(ScheduleTrigger.HOLIDAY_OPERATION_TYPE_BEFORE);
		config.setStartDate(day(year, Calendar.JANUARY, 2, 0, 0));
		config.setEndDate(day(year + 5, Calendar.JANUARY, 2, 0, 0));
		config.setArgs(new HashMap<>());
		config.setOutput(new HashMap<>());
		config.setUser("root");
		config.setPassword("");
		YearlyScheduleTrigger trigger = new YearlyScheduleTrigger("yearly", "0101", "1030", config);

		// The start is 2 January, so this year's 1 January is already past. The next, in year + 1,
		// is a holiday and moves back to 31 December of year; after that comes 1 January of year +
		// 2, not the same 31 December again.
		assertEquals(day(year, Calendar.DECEMBER, 31, 10, 30), trigger.nextExecuteDate());
		assertEquals(day(year + 2, Calendar.JANUARY, 1, 10, 30), trigger.nextExecuteDate());
	}

	/** A run day that is a holiday for many years on end is skipped to the first year it is not. */
	@Test
	void yearlyTriggerSkipsAYearlyHolidayToTheYearItEnds() throws Exception {
		ScheduleTriggerUtil.setCalendarManager(this.calendarManager);
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		// 15 March is a holiday in each of 10000 years, starting with the first year of the
		// period.
		for (int i = 0; i < 10000; i++) {
			this.holidays.add(DAY.format(day(year + i, Calendar.MARCH, 15, 0, 0)));
		}
		ScheduleConfiguration config = new ScheduleConfiguration();
		config.setHoliday(new HolidayImpl("office"));
		config.setHolidayOperation(ScheduleTrigger.HOLIDAY_OPERATION_TYPE_NOT_PERFORM);
		config.setStartDate(day(year, Calendar.JANUARY, 1, 0, 0));
		config.setArgs(new HashMap<>());
		config.setOutput(new HashMap<>());
		config.setUser("root");
		config.setPassword("");
		YearlyScheduleTrigger trigger = new YearlyScheduleTrigger("yearly", "0315", "1030", config);

		// No end date is set, so the search steps past all 10000 holiday years and lands on year +
		// 10000.
		assertEquals(day(year + 10000, Calendar.MARCH, 15, 10, 30), trigger.nextExecuteDate());
	}

	/**
	 * Day 31 with "after": February's run moves to 1 March and the next run is 31 March; so it is
	 * when 1 March is a holiday that is not run on.
	 */
	@Test
	void monthlyTriggerAfterTheLastDayRunsOnInTheFollowingMonth() throws Exception {
		ScheduleTriggerUtil.setCalendarManager(this.calendarManager);
		int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
		// Both passes add the same 1 March holiday; adding it a second time leaves the set
		// unchanged.
		for (int holidayOperation : new int[] { ScheduleTrigger.HOLIDAY_OPERATION_TYPE_PERFORM,
				ScheduleTrigger.HOLIDAY_OPERATION_TYPE_NOT_PERFORM }) {
			this.holidays.add(DAY.format(day(year, Calendar.MARCH, 1, 0, 0)));
			ScheduleConfiguration config = new ScheduleConfiguration();
			config.setHoliday(new HolidayImpl("office"));
			config.setHolidayOperation(holidayOperation);
			// The period starts on 2 February, so February's day 31, which does not exist, is
			// moved after to 1 March.
			config.setStartDate(day(year, Calendar.FEBRUARY, 2, 0, 0));
			config.setEndDate(day(year + 1, Calendar.JANUARY, 1, 0, 0));
			config.setArgs(new HashMap<>());
			config.setOutput(new HashMap<>());
			config.setUser("root");
			config.setPassword("");
			MonthlyScheduleTrigger trigger = new MonthlyScheduleTrigger("monthly", 31,
					MonthlyScheduleTrigger.OPERATION_AFTER, "1030", config);

			if (holidayOperation == ScheduleTrigger.HOLIDAY_OPERATION_TYPE_PERFORM) {
				// With perform, 1 March runs although it is a holiday; with not perform it is
				// skipped, and the first run is 31 March.
				assertEquals(day(year, Calendar.MARCH, 1, 10, 30), trigger.nextExecuteDate());
			}
			assertEquals(day(year, Calendar.MARCH, 31, 10, 30), trigger.nextExecuteDate());
			// April has only 30 days, so its run moves after to 1 May.
			assertEquals(day(year, Calendar.MAY, 1, 10, 30), trigger.nextExecuteDate());
		}
	}

	/** A monthly trigger stored as XML is read back with its output settings. */
	@Test
	void monthlyTriggerIsReadFromXmlWithItsOutputs() throws Exception {
		// Type 2 is read as a monthly trigger, and the password element holds the Crypto.encrypt
		// output, so deserialize can read it back.
		String xml = "<trigger><triggerId>t2</triggerId><triggerName>monthly</triggerName><type>2</type>"
				+ "<holidayOperationType>0</holidayOperationType><holidaySetting></holidaySetting>"
				+ "<user>root</user><password>" + Crypto.encrypt("secret") + "</password><arguments/>"
				+ "<outputs><output key=\"count\">total</output></outputs>"
				+ "<time>0900</time><dayOfMonth>15</dayOfMonth><lastDayOperation>0</lastDayOperation></trigger>";

		// The output element's key attribute becomes the map key, and its text becomes the value.
		assertEquals("total", ScheduleTrigger.deserialize(xml).getOutput().get("count"));
	}

	/** A weekly trigger stored as XML is read back with its days of the week. */
	@Test
	void weeklyTriggerIsReadFromXml() throws Exception {
		// The week list has a space, an unreadable entry x and a duplicate 2; the assertions below
		// expect exactly Monday and Friday, that is Calendar values 2 and 6.
		String xml = "<trigger><triggerId>t1</triggerId><triggerName>weekly</triggerName><type>1</type>"
				+ "<holidayOperationType>0</holidayOperationType><holidaySetting></holidaySetting>"
				+ "<user>root</user><password>" + Crypto.encrypt("secret") + "</password><arguments/><outputs/>"
				+ "<time>0900</time><week>2, 6,x,2</week></trigger>";

		ScheduleTrigger trigger = ScheduleTrigger.deserialize(xml);

		WeeklyScheduleTrigger weekly = (WeeklyScheduleTrigger) trigger;
		// getPassword returns the plain text that was encrypted into the XML.
		assertEquals("secret", weekly.getPassword());
		assertEquals(2, weekly.getExecutionWeeks().length);
		assertEquals(Calendar.MONDAY, weekly.getExecutionWeeks()[0]);
		assertEquals(Calendar.FRIDAY, weekly.getExecutionWeeks()[1]);
		// The next run depends on today's date, so only its weekday and its hour, 9 from 0900, are
		// checked.
		Calendar next = Calendar.getInstance();
		next.setTime(weekly.nextExecuteDate());
		int day = next.get(Calendar.DAY_OF_WEEK);
		assertEquals(true, day == Calendar.MONDAY || day == Calendar.FRIDAY);
		assertEquals(9, next.get(Calendar.HOUR_OF_DAY));
	}

	/** The wizard's forms of the weekly and yearly triggers take the rest from the configuration. */
	@Test
	void weeklyAndYearlyTriggersFromConfiguration() throws Exception {
		// No holiday operation and no dates are set; both constructors take the remaining settings
		// from this configuration.
		ScheduleConfiguration config = new ScheduleConfiguration();
		config.setHoliday(new HolidayImpl("office"));
		config.setArgs(new HashMap<>());
		config.setOutput(new HashMap<>());
		config.setUser("root");
		config.setPassword("");

		WeeklyScheduleTrigger weekly = new WeeklyScheduleTrigger("weekly", new int[] { Calendar.MONDAY }, "0900", config);
		YearlyScheduleTrigger yearly = new YearlyScheduleTrigger("yearly", "1224", "1800", config);

		assertEquals("weekly", weekly.getTriggerName());
		assertEquals(Calendar.MONDAY, weekly.getExecutionWeeks()[0]);
		assertEquals("0900", weekly.getExecutionTime());
		assertEquals("1224", yearly.getExecutionDate());
		assertEquals("root", yearly.getUser());
		// Each trigger gets its own id, even when both are built from the same configuration.
		assertEquals(false, weekly.getTriggerId().equals(yearly.getTriggerId()));
	}

	/** A copied trigger gets a new name that no existing task's trigger has. */
	@Test
	void copiedTriggerGetsFreeName() throws Exception {
		final DailyScheduleTrigger trigger = dailyAt1030(ScheduleTrigger.HOLIDAY_OPERATION_TYPE_PERFORM);
		// The task holds the trigger named daily, so that name is already taken.
		final Task task = new Task("schedule_trigger", "project", "script", trigger);
		// getAllTasks and getAllTasksAsRoot both return that one task; the other methods do
		// nothing or report the task as enabled.
		ITriggerManager manager = new ITriggerManager() {
			public Task getTask(String taskId) {
				return null;
			}

			public Task[] getAllTasks() {
				return new Task[] { task };
			}

			public Task[] getAllTasksAsRoot() {
				return getAllTasks();
			}

			public void addTask(Task t) {
			}

			public void updateTask(Task t) {
			}

			public void removeTask(Task t) {
			}

			public void setEnabled(Task t, boolean enabled) {
			}

			public boolean isEnabled(Task t) {
				return true;
			}

			public void resetAllTasks() {
			}
		};

		DailyScheduleTrigger copy = (DailyScheduleTrigger) trigger.copyTrigger(manager);

		// Because daily is taken, the copy is named daily(1), and it keeps the 10:30 run time.
		assertEquals("daily(1)", copy.getTriggerName());
		assertEquals("1030", copy.getExecutionTime());
	}
}
