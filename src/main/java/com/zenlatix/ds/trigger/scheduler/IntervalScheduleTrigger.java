/*
 * Works out when an interval trigger fires: repeatedly, every intervalTime (HHmmss), inside a
 * daily fromTime–toTime window and an optional start/end period. With NOT_PERFORM, holidays are
 * skipped by jumping to the next day's fromTime. nextExecuteDate keeps the same stored-date state
 * as the daily trigger. getFirstDate lines the first run up on a grid that starts at fromTime, and
 * nextExecuteDateInterval steps along it. When a step leaves the window, it wraps to the next day.
 * waitMode is only stored, read and copied in this class.
 */
package com.zenlatix.ds.trigger.scheduler;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IntervalScheduleTrigger extends ScheduleTrigger {
	
	private static final long serialVersionUID = 4057144227707281433L;
	/**
	 * Window bounds are strings passed to ScheduleTriggerUtil.setExecuteTime; isAlways reads only
	 * their hour and minute.
	 */
	private String fromTime, toTime;
	/**
	 * intervalTime is HHmmss: addTime parses it as a time of day, and getDescription splits it
	 * 2/2/rest.
	 */
	private String intervalTime;
	private boolean waitMode;
	
	public IntervalScheduleTrigger(String triggerName, String fromTime, String toTime, String intervalTime, boolean waitMode, ScheduleConfiguration config) {
		this(GID.nextID(), triggerName, fromTime, toTime, intervalTime, waitMode, config);
	}
	public IntervalScheduleTrigger(String triggerId, String triggerName, String fromTime, String toTime, String intervalTime, boolean waitMode, ScheduleConfiguration config) {
		this(triggerId, triggerName, config.getHoliday(), config.getStartDate(), config.getEndDate(), config.getHolidayOperation(),
				 config.getArgs(), config.getOutput(), fromTime, toTime, intervalTime, waitMode, config.getUser(), config.getPassword());
	}
	public IntervalScheduleTrigger(String triggerName, Holiday holiday,
			Date startAvaiablePeriodDate, Date endAvaiablePeriodDate,
			int holidayOperation, Map args, Map output, String fromTime,
			String toTime, String intervalTime, boolean waitMode, String user, String password) {
		this(GID.nextID(), triggerName, holiday, startAvaiablePeriodDate, endAvaiablePeriodDate, holidayOperation,
				 args, output, fromTime, toTime, intervalTime, waitMode, user, password);
	}
	public IntervalScheduleTrigger(String triggerId, String triggerName, Holiday holiday,
			Date startAvaiablePeriodDate, Date endAvaiablePeriodDate, int holidayOperation,
			Map args, Map output, String fromTime, String toTime, String intervalTime, boolean waitMode, String user, String password) {
		
		Assert.notNullNorBlank(triggerId, "triggerId");
		Assert.notNull(triggerName, "triggerName");		
		Assert.notNull(holiday, "holiday");
		Assert.notNull(args, "args");
		Assert.notNull(output, "output");		
		Assert.notNullNorBlank(fromTime, "from time");
		Assert.notNullNorBlank(toTime, "to time");
		Assert.notNullNorBlank(intervalTime, "interval time");
		Assert.notNullNorBlank(user, "user");
		Assert.notNull(password, "password");		
		
		// Only PERFORM and NOT_PERFORM are accepted, so checkHolidayOperation never reaches its
		// BEFORE/AFTER pass-through from objects built here.
		if (! (holidayOperation == HOLIDAY_OPERATION_TYPE_PERFORM || holidayOperation == HOLIDAY_OPERATION_TYPE_NOT_PERFORM) )
			throw new IllegalArgumentException("invalid holiday type:" + holidayOperation);
		
		this.setTriggerId(triggerId);
		this.setTriggerName(triggerName);
		this.setHoliday(holiday);		
		this.setStartAvaiablePeriodDate(startAvaiablePeriodDate);
		this.setEndAvaiablePeriodDate(endAvaiablePeriodDate);
		this.setHolidayOperation(holidayOperation);
		this.setArgs(args);
		this.setOutput(output);
		this.setUser(user);
		this.setPassword(password);
		this.setFromTime(fromTime);
		this.setToTime(toTime);
		this.setIntervalTime(intervalTime);
		this.setWaitMode(waitMode);
		
	}	
	
	@Override
	public Date nextExecuteDate() throws Exception {	
		// A null stored date, whether never set or cleared after leaving the period, restarts from
		// getFirstDate.
		if (getNextExecuteDate() == null) {			
			this.setNextExecuteDate(getFirstDate());
			return getNextExecuteDate();
		} else {
			Date nextDay = nextExecuteDateInterval(getNextExecuteDate());
			// Unlike the daily trigger, each step checks both the start and the end of the period;
			// outside it, the stored date becomes null.
			if (!ScheduleTriggerUtil.isTermOfValidity(getStartAvaiablePeriodDate(), getEndAvaiablePeriodDate(), nextDay))
				nextDay = null;		
		
			setNextExecuteDate(nextDay);
			return nextDay;
		}		
	}
	private Date nextExecuteDateInterval(Date lastDate) throws Exception {
		Date nextDate = lastDate;

		// A window of 00:00–23:59 covers the whole day, so the step is simply one interval, with
		// no window clipping.
		if (isAlways()) {
			// exec time alwayes
			nextDate = addTime(nextDate);
		} else {
			// The loop keeps adding the interval while the result is still before today's
			// fromTime; for example, from 05:00 with a one-hour interval and fromTime 0900, it
			// stops at 09:00.
			do {
				nextDate = addTime(nextDate);
			} while (isBeforeExecTime(nextDate));

			// Stepping past toTime wraps to the next day at fromTime. With window 0900–1800 and
			// interval 003000, 17:45 becomes 18:15, which is past the window, so the result is the
			// next day at 09:00.
			if (isAfterExecTime(nextDate)) {
				// move next day
				nextDate = ScheduleTriggerUtil.addDate(Calendar.DATE, 1, nextDate);
				nextDate = ScheduleTriggerUtil.setExecuteTime(nextDate, fromTime);
			}
		}

		nextDate = checkHolidayOperation(nextDate);

		return nextDate;				
	}
	private Date checkHolidayOperation(Date nextDate) throws Exception {
		switch (getHolidayOperation()) {
		case HOLIDAY_OPERATION_TYPE_PERFORM:
		case HOLIDAY_OPERATION_TYPE_BEFORE:
		case HOLIDAY_OPERATION_TYPE_AFTER:
			break;

		case HOLIDAY_OPERATION_TYPE_NOT_PERFORM:
			// A holiday moves the date to the next day at fromTime and recurses, so consecutive
			// holidays are all skipped.
			if (isHoliday(getCalendarManager(), nextDate)) {
				nextDate = ScheduleTriggerUtil.addDate(Calendar.DATE, 1, nextDate);
				nextDate = ScheduleTriggerUtil.setExecuteTime(nextDate, fromTime);
				nextDate = checkHolidayOperation(nextDate); // recursively
			}
			break;

		default:
			throw new IllegalArgumentException("Unknown holiday type:"
					+ getHolidayOperation());

		}

		return nextDate;		
	}
	/**
	 * Adds intervalTime to targetDate field by field: "013000" adds 1 hour, 30 minutes and 0
	 * seconds.
	 */
	private Date addTime(Date targetDate) {
		//
		// Add HH:mm:ss, intervalTime to targetDate
		//
		Calendar calendar = Calendar.getInstance();

		// parse HHmmss 
		Date tmpDate = null;
		try {
			// The parsed value and the Calendar fields read back from it use the same default time
			// zone, so hour, minute and second come out as written.
			tmpDate = new SimpleDateFormat("HHmmss").parse(intervalTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		calendar.setTime(tmpDate);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minit = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		// A zero interval is bumped to one second so that every step moves forward and the
		// do/while loops end.
		if (hour == 0 && minit == 0 && second == 0)
			second = 1;

		calendar.setTime(targetDate);
		calendar.add(Calendar.HOUR_OF_DAY, hour);
		calendar.add(Calendar.MINUTE, minit);
		calendar.add(Calendar.SECOND, second);

		return calendar.getTime();
	}
	private boolean isBeforeExecTime(Date targetDate) {
		// Compares targetDate with fromTime on the same calendar day; the result is true only when
		// targetDate is earlier.
		Date from = ScheduleTriggerUtil.setExecuteTime(targetDate, fromTime);

		if (targetDate.compareTo(from) < 0)
			return true;

		return false;
	}
	
	
	private boolean isAfterExecTime(Date targetDate) {
		// toTime is applied with setExecuteTimeForMax on targetDate's day; the result is true only
		// when targetDate is strictly later.
		Date to = ScheduleTriggerUtil.setExecuteTimeForMax(targetDate, toTime);
		
		if (targetDate.compareTo(to) > 0)
			return true;
		
		return false;
	}
	
	
	private boolean isExecTime(Date targetDate) {
		
		if (!isBeforeExecTime(targetDate) && !isAfterExecTime(targetDate))
			return true;
		else
			return false;
		
	}
	
	
	/**
	 * Builds today's fromTime and toTime and compares only hours and minutes; for example, "0000"
	 * and "2359" count as always, while "0000" and "2358" do not.
	 */
	private boolean isAlways() {
		// return true if every day alwayes
		
		Date from = ScheduleTriggerUtil.setExecuteTime(new Date(), fromTime);
		Date to = ScheduleTriggerUtil.setExecuteTime(new Date(), toTime);		
		
		Calendar fromCal = Calendar.getInstance();
		fromCal.setTime(from);
		int fromHour = fromCal.get(Calendar.HOUR_OF_DAY);
		int fromMin = fromCal.get(Calendar.MINUTE);
			
		Calendar toCal = Calendar.getInstance();
		toCal.setTime(to);
		int toHour = toCal.get(Calendar.HOUR_OF_DAY);
		int toMin = toCal.get(Calendar.MINUTE);
		
		if (fromHour == 0 && fromMin == 0 && toHour == 23 && toMin == 59)
			return true;
		else 
			return false;
		
	}	

	public String getDescription() {
		
		// For example, intervalTime "013000" is described as hour "01", minute "30" and second
		// "00".
		String hour = intervalTime.substring(0, 2);
		String minite = intervalTime.substring(2, 4);
		String second = intervalTime.substring(4);
		
		return MessageFormat.format(Res.getString(LocalKeys.INTERVAL_DESC_MESSAGE), new String[] { hour, minite, second });		
	}

	@Override
	public String toString() {
		return getDescription();
	}
	
	@Override
	public Date getFirstDate() throws Exception {
		
		Date now = new Date();
		// Today's fromTime is the base of the grid that every run is aligned to.
		Date firstDate = ScheduleTriggerUtil.setExecuteTime(now, fromTime);

		// check start avaiable period date
		if (ScheduleTriggerUtil.isBefore(firstDate, getStartAvaiablePeriodDate())) {
			Date dummyDate = getStartAvaiablePeriodDate();
			// Before the period starts, the first run is the start date at fromTime, and no window
			// or holiday step is applied.
			firstDate = ScheduleTriggerUtil.setExecuteTime(dummyDate, fromTime);
		} else {
			// When today's window has already closed, one step from now lands in a following day's
			// window, which holiday handling may push later still.
			if (isAfterExecTime(now))
				firstDate = nextExecuteDateInterval(now);
			else {
				if (now.after(firstDate)) {
					// Steps from fromTime until the result is not before now, keeping runs on the
					// grid; for example, from 09:00 every 30 minutes at 10:10 gives 09:30, then
					// 10:00, then 10:30.
					do {
						firstDate = nextExecuteDateInterval(firstDate);
					} while (now.after(firstDate));
				}
			}			

		}		
		
		// check end avaiable period date
		if (!ScheduleTriggerUtil.isTermOfValidity(getStartAvaiablePeriodDate(), getEndAvaiablePeriodDate(), firstDate)) {
			// A first date outside the start/end period yields null, meaning there is no run.
			firstDate = null;
		}		
		
		return firstDate;
	}
	
	public boolean isWaitMode() {
		return waitMode;
	}
	public void setWaitMode(boolean waitMode) {
		this.waitMode = waitMode;
	}
	
	@Override
	public int getScheduleType() {
		// Schedule type code 4 marks the interval kind; the daily trigger returns 0.
		return 4;
	}
	
	public String getFromTime() {
		return fromTime;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}
	public String getIntervalTime() {
		return intervalTime;
	}
	public void setIntervalTime(String intervalTime) {
		this.intervalTime = intervalTime;
	}
	public String getToTime() {
		return toTime;
	}
	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	/**
	 * Copies every setting, including the window, interval and waitMode, under a name from
	 * TriggerUtil.newName and a new GID id. Dates and maps are copied into new objects, and the
	 * Holiday object is shared.
	 */
	public Trigger copyTrigger(ITriggerManager triggerManager) throws Exception {
		Task[] allTasks = triggerManager.getAllTasks();
		
		String triggerName = TriggerUtil.newName(allTasks, getTriggerName());
		Holiday holiday = this.getHoliday();
		Date startAvaiablePeriodDate = ScheduleTriggerUtil.newDateInstance(this.getStartAvaiablePeriodDate());
		Date endAvaiablePeriodDate = ScheduleTriggerUtil.newDateInstance(this.getEndAvaiablePeriodDate());
		int holidayOperation = this.getHolidayOperation();
		Map args = new HashMap(this.getArgs());
		Map output = new HashMap(this.getOutput());
		String fromTime = this.getFromTime();
		String toTime = this.getToTime();
		String intervalTime = this.getIntervalTime();
		boolean waitMode = this.isWaitMode();
		String user = this.getUser();
		String password = this.getPassword();
		
		return new IntervalScheduleTrigger(triggerName, holiday, startAvaiablePeriodDate, endAvaiablePeriodDate, holidayOperation, 
				args, output, fromTime, toTime, intervalTime, waitMode, user, password);
	}
}
