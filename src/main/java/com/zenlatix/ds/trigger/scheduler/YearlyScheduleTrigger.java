package com.zenlatix.ds.trigger.scheduler;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.ITriggerManager;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Year scheduler trigger: runs once a year on the given month and day at the execution time.<br>
 * ex) every 15 March at 08:00: date "0315" (see {@link ScheduleTriggerUtil#getMonthDayFormat()}),
 * time "0800". In years without 29 February such a date runs on 1 March.
 */
public class YearlyScheduleTrigger extends ScheduleTrigger {

	private static final long serialVersionUID = 1470526349961937311L;

	/** the month and day as "MMdd" */
	private String executionDate;

	/**
	 * Makes a new trigger with a fresh id; holiday, period, arguments and account come from config.
	 */
	public YearlyScheduleTrigger(String triggerName, String executionDate, String executionTime,
			ScheduleConfiguration config) {
		this(GID.nextID(), triggerName, executionDate, executionTime, config);
	}

	public YearlyScheduleTrigger(String triggerId, String triggerName, String executionDate,
			String executionTime, ScheduleConfiguration config) {
		this(triggerId, triggerName, config.getHoliday(), config.getStartDate(), config.getEndDate(),
				config.getHolidayOperation(), config.getArgs(), config.getOutput(), executionDate,
				executionTime, config.getUser(), config.getPassword());
	}

	public YearlyScheduleTrigger(String triggerName, Holiday holiday, Date startAvaiablePeriodDate,
			Date endAvaiablePeriodDate, int holidayOperation, Map args, Map output,
			String executionDate, String executionTime, String user, String password) {
		this(GID.nextID(), triggerName, holiday, startAvaiablePeriodDate, endAvaiablePeriodDate,
				holidayOperation, args, output, executionDate, executionTime, user, password);
	}

	/**
	 * Rejects missing settings, a date not of the form "MMdd" and an unknown holiday operation.
	 */
	public YearlyScheduleTrigger(String triggerId, String triggerName, Holiday holiday,
			Date startAvaiablePeriodDate, Date endAvaiablePeriodDate, int holidayOperation,
			Map args, Map output, String executionDate, String executionTime, String user,
			String password) {
		Assert.notNullNorBlank(triggerId, "triggerId");
		Assert.notNull(triggerName, "TriggerName");
		Assert.notNull(holiday, "Holiday");
		Assert.notNull(args, "args");
		Assert.notNull(output, "output");
		Assert.notNullNorBlank(executionDate, "executionDate");
		Assert.notNullNorBlank(executionTime, "executionTime");
		Assert.notNullNorBlank(user, "user");
		Assert.notNull(password, "password");
		if (!executionDate.matches("(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])"))
			throw new IllegalArgumentException("invalid date format:" + executionDate);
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
		setExecutionDate(executionDate);
		setExecutionTime(executionTime);
		setUser(user);
		setPassword(password);
	}

	/**
	 * @return the month and day as "MMdd"
	 */
	public String getExecutionDate() {
		return this.executionDate;
	}

	public void setExecutionDate(String executionDate) {
		this.executionDate = executionDate;
	}

	@Override
	public Date nextExecuteDate() throws Exception {
		if (getNextExecuteDate() == null) {
			setNextExecuteDate(getFirstDate());
			return getNextExecuteDate();
		}
		Calendar last = Calendar.getInstance();
		last.setTime(getNextExecuteDate());
		int year = last.get(Calendar.YEAR) - 1;
		Date nextDay;
		do {
			nextDay = ScheduleTriggerUtil.setExecuteTime(dateInYear(year++), getExecutionTime());
		} while (!nextDay.after(getNextExecuteDate()));
		if (!ScheduleTriggerUtil.isTermOfValidity(getStartAvaiablePeriodDate(), getEndAvaiablePeriodDate(), nextDay))
			nextDay = null;
		setNextExecuteDate(nextDay);
		return nextDay;
	}

	/**
	 * The run day of the given year, moved by the holiday operation (a skipped holiday moves the
	 * run to the next year).
	 */
	private Date dateInYear(int year) throws Exception {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// lenient: 29 February of a common year becomes 1 March
		calendar.set(year, Integer.parseInt(this.executionDate.substring(0, 2)) - 1,
				Integer.parseInt(this.executionDate.substring(2, 4)));
		Date date = calendar.getTime();
		switch (getHolidayOperation()) {
		case HOLIDAY_OPERATION_TYPE_PERFORM:
			break;
		case HOLIDAY_OPERATION_TYPE_NOT_PERFORM:
			while (isHoliday(getCalendarManager(), date)) {
				calendar.set(++year, Integer.parseInt(this.executionDate.substring(0, 2)) - 1,
						Integer.parseInt(this.executionDate.substring(2, 4)));
				date = calendar.getTime();
			}
			break;
		case HOLIDAY_OPERATION_TYPE_BEFORE:
			if (isHoliday(getCalendarManager(), date))
				date = getBeforeHoliday(getCalendarManager(), date);
			break;
		case HOLIDAY_OPERATION_TYPE_AFTER:
			if (isHoliday(getCalendarManager(), date))
				date = getAfterHoliday(getCalendarManager(), date);
			break;
		default:
			throw new IllegalArgumentException("Unknown holiday type:" + getHolidayOperation());
		}
		return date;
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
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(from);
		int year = calendar.get(Calendar.YEAR);
		Date firstDate = ScheduleTriggerUtil.setExecuteTime(dateInYear(year), getExecutionTime());
		if (firstDate.before(from))
			firstDate = ScheduleTriggerUtil.setExecuteTime(dateInYear(year + 1), getExecutionTime());
		if (!ScheduleTriggerUtil.isTermOfValidity(getStartAvaiablePeriodDate(), getEndAvaiablePeriodDate(), firstDate))
			firstDate = null;
		return firstDate;
	}

	@Override
	public int getScheduleType() {
		return SCHEDULE_TYPE_YEARLY;
	}

	public String getDescription() {
		String hour = getExecutionTime().substring(0, 2);
		String minute = getExecutionTime().substring(2);
		return MessageFormat.format(Res.getString(LocalKeys.YEARLY_DESC_MESSAGE),
				new Object[] { this.executionDate.substring(0, 2), this.executionDate.substring(2),
						hour, minute });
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
		return new YearlyScheduleTrigger(triggerName, getHoliday(),
				ScheduleTriggerUtil.newDateInstance(getStartAvaiablePeriodDate()),
				ScheduleTriggerUtil.newDateInstance(getEndAvaiablePeriodDate()),
				getHolidayOperation(), new HashMap(getArgs()), new HashMap(getOutput()),
				getExecutionDate(), getExecutionTime(), getUser(), getPassword());
	}
}
