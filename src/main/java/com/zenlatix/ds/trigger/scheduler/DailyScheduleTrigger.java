/*
 * Works out when a daily trigger fires: once a day at the HHmm executionTime, inside an optional
 * start/end period, with holidays handled by the holiday operation. nextExecuteDate is stateful.
 * It seeds the stored next date from getFirstDate, and each later call moves that date one day
 * forward, with null meaning no further run. The constructors check every argument before setting
 * fields, and copyTrigger rebuilds an equal trigger under a new name.
 */
package com.zenlatix.ds.trigger.scheduler;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Date scheduler trigger<br>
 * ex) every day at 13:00 and 15:00<br>
 * <code><br>
 *    DailyScheduleTrigger trigger;<br>
 *    trigger = new DailyScheduleTrigger("hello daily", "1300", config);<br>
 *    trigger = new DailyScheduleTrigger("hello daily", "1500", config);<br>
 * </code>
 *
 */
public class DailyScheduleTrigger extends ScheduleTrigger {
	
	private static final long serialVersionUID = 909259200860363083L;
	//-------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------	
	public DailyScheduleTrigger(String triggerName, String executionTime, ScheduleConfiguration config) {
		// Each call draws a fresh id from GID.nextID(), so triggers built through this constructor
		// never share an id.
		this(GID.nextID(), triggerName, executionTime, config);
	}
	public DailyScheduleTrigger(String triggerId, String triggerName, String executionTime, ScheduleConfiguration config) {
		// Unpacks the schedule settings from config, so config itself must be non-null.
		this(triggerId, triggerName, config.getHoliday(), 
				config.getStartDate(), config.getEndDate(), 
				config.getHolidayOperation(), 
				config.getArgs(), config.getOutput(), 
				executionTime, 
				config.getUser(), config.getPassword());
	}
	public DailyScheduleTrigger(String triggerName, Holiday holiday,
			Date startAvaiablePeriodDate, Date endAvaiablePeriodDate,
			int holidayOperation, Map args, Map output, String executionTime, String user, String password) {
		this(GID.nextID(), triggerName, holiday, 
				startAvaiablePeriodDate, endAvaiablePeriodDate, holidayOperation, 
				args, output, executionTime, user, password);
	}	
	public DailyScheduleTrigger(String triggerId, String triggerName, Holiday holiday,
			Date startAvaiablePeriodDate, Date endAvaiablePeriodDate, int holidayOperation,
			Map args, Map output, String executionTime, String user, String password) {

		// The start and end dates are the only inputs left unchecked, so either may be null;
		// getFirstDate skips the start-date loop when the start is null.
		Assert.notNullNorBlank(triggerId, "triggerId");
		Assert.notNull(triggerName, "TriggerName");		
		Assert.notNull(holiday, "Holiday");
		Assert.notNull(args, "args");
		Assert.notNull(output, "output");
		Assert.notNullNorBlank(executionTime, "executionTime");
		Assert.notNullNorBlank(user, "user");
		Assert.notNull(password, "password");		
		
		// Only PERFORM and NOT_PERFORM pass here, so BEFORE and AFTER are refused at construction
		// even though checkHolidayOperation has branches for them.
		if (holidayOperation != HOLIDAY_OPERATION_TYPE_PERFORM && holidayOperation != HOLIDAY_OPERATION_TYPE_NOT_PERFORM)
			throw new IllegalArgumentException("Unknown holiday type:" + holidayOperation); 
		
		setTriggerId(triggerId);
		setTriggerName(triggerName);
		setHoliday(holiday);
		setStartAvaiablePeriodDate(startAvaiablePeriodDate);
		setEndAvaiablePeriodDate(endAvaiablePeriodDate);
		setHolidayOperation(holidayOperation);
		setArgs(args);
		setOutput(output);
		setExecutionTime(executionTime);
		setUser(user);
		setPassword(password);
	}
	@Override
	public Date nextExecuteDate() throws Exception {
		// A null stored date sends the call back to getFirstDate. That covers a trigger that never
		// ran and one whose date was cleared when it passed the end date.
		if (getNextExecuteDate() == null) {
			Date firstDate = getFirstDate();
			setNextExecuteDate(firstDate);
			return getNextExecuteDate();
		} else {
			Date nextDay = nextExecuteDateDaily(getNextExecuteDate());
			// The time of day is set again after the holiday handling, so the result always
			// carries executionTime.
			nextDay = ScheduleTriggerUtil.setExecuteTime(nextDay, getExecutionTime());
			
			// Once the end of the period is passed, the stored date becomes null and this call
			// returns null.
			if (ScheduleTriggerUtil.isPassed(nextDay, getEndAvaiablePeriodDate()))
				nextDay = null;		
		
			setNextExecuteDate(nextDay);
			return nextDay;
		}	
	}
	/**
	 * Adds one calendar day before the holiday check; for example, a Friday at 13:00 becomes
	 * Saturday at 13:00.
	 */
	private Date nextExecuteDateDaily(Date lastDate) throws Exception {
		Date nextDate = ScheduleTriggerUtil.addDate(Calendar.DATE, 1, lastDate);

		nextDate = checkHolidayOperation(nextDate);
		
		return nextDate;
	}
	private Date checkHolidayOperation(Date nextDate) throws Exception {
		switch (getHolidayOperation()) {
		case HOLIDAY_OPERATION_TYPE_PERFORM:
			break;
		case HOLIDAY_OPERATION_TYPE_NOT_PERFORM:
			// Each holiday recurses through nextExecuteDateDaily, which adds one more day, so a
			// run of consecutive holidays is skipped until the first working day.
			if (isHoliday(getCalendarManager(), nextDate))
				nextDate = nextExecuteDateDaily(nextDate);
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
	public String getDescription() {
		
		// executionTime is read as HHmm: "1300" gives hour "13" and minute "00", because the
		// minute part is everything after the second character.
		String hour = getExecutionTime().substring(0, 2);
		String minite = getExecutionTime().substring(2);		
		return MessageFormat.format(Res.getString(LocalKeys.DAILY_DESC_MESSAGE), new String[] { hour, minite });
	}
	@Override
	public String toString() {
		return getDescription();
	}
	@Override
	public Date getFirstDate() throws Exception {
		Date firstDate;

		// Starts from today at executionTime, whatever the current time of day.
		firstDate = ScheduleTriggerUtil.setExecuteTime(new Date(), getExecutionTime());

		firstDate = checkHolidayOperation(firstDate);		

		// check start avaiable period date
		if (getStartAvaiablePeriodDate() != null) {
			// Moves forward one day at a time, with holiday handling on each step, until the date
			// is no earlier than the start of the period.
			for (; firstDate.before(getStartAvaiablePeriodDate());){
				firstDate = nextExecuteDateDaily(firstDate);
			}
		}
		// check schedule time
		if (firstDate.before(new Date())) {
			firstDate = nextExecuteDateDaily(firstDate);
		}
		// check end avaiable period date
		if (!ScheduleTriggerUtil.isTermOfValidity(getStartAvaiablePeriodDate(),
				getEndAvaiablePeriodDate(), firstDate)) {
			firstDate = null;
		}

		return firstDate;		
	}
	@Override
	public int getScheduleType() {
		// Schedule type code 0 marks the daily kind; IntervalScheduleTrigger uses 4.
		return 0;
	}
	
	/**
	 * The copy gets a name from TriggerUtil.newName over all tasks and a new GID id. It also gets
	 * new Date objects and new HashMaps holding the same args/output entries. The Holiday object
	 * is shared with the original.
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
		String executionTime = this.getExecutionTime();
		String user = this.getUser();
		String password = this.getPassword();
		
		return new DailyScheduleTrigger(triggerName, holiday, startAvaiablePeriodDate, endAvaiablePeriodDate, 
				holidayOperation, args, output, executionTime, user, password);
	}
}
