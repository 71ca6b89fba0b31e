package com.zenlatix.ds.trigger.scheduler;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.ITriggerManager;

import java.text.DateFormatSymbols;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Week scheduler trigger: runs on the given days of the week at the execution time.<br>
 * ex) every Monday and Friday at 09:30: days {Calendar.MONDAY, Calendar.FRIDAY}, time "0930".
 */
public class WeeklyScheduleTrigger extends ScheduleTrigger {

	private static final long serialVersionUID = -3016548623383245907L;

	/** the days of the week to run on, as Calendar.SUNDAY (1) .. Calendar.SATURDAY (7) */
	private int[] executionWeeks;

	/**
	 * Makes a new trigger with a fresh id; holiday, period, arguments and account come from config.
	 */
	public WeeklyScheduleTrigger(String triggerName, int[] executionWeeks, String executionTime,
			ScheduleConfiguration config) {
		this(GID.nextID(), triggerName, executionWeeks, executionTime, config);
	}

	public WeeklyScheduleTrigger(String triggerId, String triggerName, int[] executionWeeks,
			String executionTime, ScheduleConfiguration config) {
		this(triggerId, triggerName, config.getHoliday(), config.getStartDate(), config.getEndDate(),
				config.getHolidayOperation(), config.getArgs(), config.getOutput(), executionWeeks,
				executionTime, config.getUser(), config.getPassword());
	}

	public WeeklyScheduleTrigger(String triggerName, Holiday holiday, Date startAvaiablePeriodDate,
			Date endAvaiablePeriodDate, int holidayOperation, Map args, Map output,
			int[] executionWeeks, String executionTime, String user, String password) {
		this(GID.nextID(), triggerName, holiday, startAvaiablePeriodDate, endAvaiablePeriodDate,
				holidayOperation, args, output, executionWeeks, executionTime, user, password);
	}

	/**
	 * Rejects missing settings, an empty day list, a day outside 1..7 and an unknown holiday
	 * operation.
	 */
	public WeeklyScheduleTrigger(String triggerId, String triggerName, Holiday holiday,
			Date startAvaiablePeriodDate, Date endAvaiablePeriodDate, int holidayOperation,
			Map args, Map output, int[] executionWeeks, String executionTime, String user,
			String password) {
		Assert.notNullNorBlank(triggerId, "triggerId");
		Assert.notNull(triggerName, "TriggerName");
		Assert.notNull(holiday, "Holiday");
		Assert.notNull(args, "args");
		Assert.notNull(output, "output");
		Assert.notNull(executionWeeks, "executionWeeks");
		Assert.notNullNorBlank(executionTime, "executionTime");
		Assert.notNullNorBlank(user, "user");
		Assert.notNull(password, "password");
		if (executionWeeks.length == 0)
			throw new IllegalArgumentException("No day of week.");
		for (int week : executionWeeks) {
			if (week < Calendar.SUNDAY || week > Calendar.SATURDAY)
				throw new IllegalArgumentException("Unknown day of week:" + week);
		}
		// This range check needs the four operation constants to run consecutively from PERFORM to
		// AFTER; checkHolidayOperation throws for any other value too.
		if (holidayOperation < HOLIDAY_OPERATION_TYPE_PERFORM || holidayOperation > HOLIDAY_OPERATION_TYPE_AFTER)
			throw new IllegalArgumentException("Unknown holiday type:" + holidayOperation);

		setTriggerId(triggerId);
		setTriggerName(triggerName);
		setHoliday(holiday);
		setStartAvaiablePeriodDate(startAvaiablePeriodDate);
		setEndAvaiablePeriodDate(endAvaiablePeriodDate);
		setHolidayOperation(holidayOperation);
		setArgs(args);
		setOutput(output);
		setExecutionWeeks(executionWeeks);
		setExecutionTime(executionTime);
		setUser(user);
		setPassword(password);
	}

	/**
	 * @return a copy of the days of the week (Calendar.SUNDAY .. Calendar.SATURDAY)
	 */
	public int[] getExecutionWeeks() {
		return this.executionWeeks.clone();
	}

	public void setExecutionWeeks(int[] executionWeeks) {
		// Cloned on set and on get, so callers never share the array with the trigger; only the
		// constructors check the 1..7 range.
		this.executionWeeks = executionWeeks.clone();
	}

	@Override
	public Date nextExecuteDate() throws Exception {
		// The first call, or a call after null was stored, searches from now; later calls step on
		// from the last run.
		if (getNextExecuteDate() == null) {
			setNextExecuteDate(getFirstDate());
			return getNextExecuteDate();
		}
		Date nextDay = nextExecuteDateWeekly(getNextExecuteDate());
		nextDay = ScheduleTriggerUtil.setExecuteTime(nextDay, getExecutionTime());
		// A run past the end of the period is stored as null, so the next call starts again from
		// getFirstDate.
		if (!ScheduleTriggerUtil.isTermOfValidity(getStartAvaiablePeriodDate(), getEndAvaiablePeriodDate(), nextDay))
			nextDay = null;
		setNextExecuteDate(nextDay);
		return nextDay;
	}

	/**
	 * The next chosen day of the week after the given day, moved by the holiday operation.
	 */
	private Date nextExecuteDateWeekly(Date lastDate) throws Exception {
		// Starting one day after lastDate keeps lastDate's own day out; the loop ends within seven
		// steps since executionWeeks is non-empty and within 1..7 after construction.
		Date nextDate = ScheduleTriggerUtil.addDate(Calendar.DATE, 1, lastDate);
		while (!isExecutionWeek(nextDate)) {
			nextDate = ScheduleTriggerUtil.addDate(Calendar.DATE, 1, nextDate);
		}
		Date result = checkHolidayOperation(nextDate);
		// BEFORE can move a run back to or before the last run, so both are compared at the
		// execution time and the search goes on past the chosen day, keeping runs moving forward.
		// Example: last run Monday 09:30, Tuesday chosen but a holiday moved back to Monday;
		// Monday 09:30 is not after Monday 09:30, so the search resumes from Tuesday.
		if (!ScheduleTriggerUtil.setExecuteTime(result, getExecutionTime()).after(
				ScheduleTriggerUtil.setExecuteTime(lastDate, getExecutionTime())))
			return nextExecuteDateWeekly(nextDate);
		return result;
	}

	private boolean isExecutionWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK uses the same 1 (SUNDAY) to 7 (SATURDAY) numbering as executionWeeks, in the
		// default time zone.
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		for (int executionWeek : this.executionWeeks) {
			if (executionWeek == week)
				return true;
		}
		return false;
	}

	private Date checkHolidayOperation(Date nextDate) throws Exception {
		switch (getHolidayOperation()) {
		case HOLIDAY_OPERATION_TYPE_PERFORM:
			break;
		case HOLIDAY_OPERATION_TYPE_NOT_PERFORM:
			if (isHoliday(getCalendarManager(), nextDate))
				nextDate = nextExecuteDateWeekly(nextDate);
			break;
		case HOLIDAY_OPERATION_TYPE_BEFORE:
			if (isHoliday(getCalendarManager(), nextDate))
				nextDate = getBeforeHoliday(getCalendarManager(), nextDate);
			break;
		case HOLIDAY_OPERATION_TYPE_AFTER:
			if (isHoliday(getCalendarManager(), nextDate))
				nextDate = getAfterHoliday(getCalendarManager(), nextDate);
			break;
		default:
			throw new IllegalArgumentException("Unknown holiday type:" + getHolidayOperation());
		}
		return nextDate;
	}

	/**
	 * The first run at or after now (and at or after the start of the available period), or null
	 * if it falls after the end of the period.
	 */
	@Override
	public Date getFirstDate() throws Exception {
		Date now = new Date();
		Date from = now;
		if (ScheduleTriggerUtil.isBefore(now, getStartAvaiablePeriodDate()))
			from = getStartAvaiablePeriodDate();
		// start the search on the day before, so that the day "from" itself is a candidate
		Date firstDate = ScheduleTriggerUtil.addDate(Calendar.DATE, -1, from);
		// Loops because the execution time on the first candidate day can be earlier than from.
		// Example: now Monday 10:00, time "0930", Monday chosen: Monday 09:30 is before now, so
		// the next chosen day is taken.
		do {
			firstDate = nextExecuteDateWeekly(firstDate);
			firstDate = ScheduleTriggerUtil.setExecuteTime(firstDate, getExecutionTime());
		} while (firstDate.before(from));
		if (!ScheduleTriggerUtil.isTermOfValidity(getStartAvaiablePeriodDate(), getEndAvaiablePeriodDate(), firstDate))
			firstDate = null;
		return firstDate;
	}

	@Override
	public int getScheduleType() {
		return SCHEDULE_TYPE_WEEKLY;
	}

	public String getDescription() {
		// getShortWeekdays is indexed by the Calendar constants 1..7 with index 0 empty, so
		// names[week] needs no offset; the names follow the default locale.
		String[] names = new DateFormatSymbols().getShortWeekdays();
		int[] weeks = getExecutionWeeks();
		// Sorting a copy lists the days from Sunday on, whatever order they were given in, without
		// reordering the field.
		Arrays.sort(weeks);
		StringBuilder days = new StringBuilder();
		for (int week : weeks) {
			if (days.length() > 0)
				days.append(",");
			days.append(names[week]);
		}
		// "0930" gives hour "09" and minute "30".
		String hour = getExecutionTime().substring(0, 2);
		String minute = getExecutionTime().substring(2);
		return MessageFormat.format(Res.getString(LocalKeys.WEEKLY_DESC_MESSAGE),
				new Object[] { days.toString(), hour, minute });
	}

	@Override
	public String toString() {
		return getDescription();
	}

	/**
	 * The copy gets a new ID and a name that does not clash with existing tasks.
	 */
	public Trigger copyTrigger(ITriggerManager triggerManager) throws Exception {
		Task[] allTasks = triggerManager.getAllTasks();
		String triggerName = TriggerUtil.newName(allTasks, getTriggerName());
		// Fresh dates and maps keep the copy from sharing mutable state with this trigger; this
		// constructor also draws a new id.
		return new WeeklyScheduleTrigger(triggerName, getHoliday(),
				ScheduleTriggerUtil.newDateInstance(getStartAvaiablePeriodDate()),
				ScheduleTriggerUtil.newDateInstance(getEndAvaiablePeriodDate()),
				getHolidayOperation(), new HashMap(getArgs()), new HashMap(getOutput()),
				getExecutionWeeks(), getExecutionTime(), getUser(), getPassword());
	}
}
