/*
 * Works out when a monthly trigger runs: on a fixed day of the month, at a set time, within an
 * optional validity period. getFirstDate picks the first run from the current time.
 * nextExecuteDate stores each result in the inherited next-run field and advances from that stored
 * value on later calls. checkLastDayOperation builds each month's candidate and deals with months
 * that lack the chosen day; checkHolidayOperation then shifts it according to the holiday setting.
 * The constructors check their inputs, and copyTrigger builds a renamed copy that gets a new ID.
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

public class MonthlyScheduleTrigger extends ScheduleTrigger {

	private static final long serialVersionUID = 6920901238768091977L;

	/**
	 *	None Operation
	 */
	public static final int OPERATION_NONE = 0;
	/**
	 *	Previous Operation
	 */
	public static final int OPERATION_BEFORE = 1;
	/**
	 *	Next Operation
	 */
	public static final int OPERATION_AFTER = 2;
	
	/**
	 * Day of the month to run on. The constructor accepts 1 to 31; a month without this day is
	 * handled by lastDayOperation.
	 */
	private int executionDay;
	/**
	 * One of the OPERATION_ constants. NONE skips months that lack executionDay, BEFORE runs on
	 * that month's last day, and AFTER runs on the first day of the next month.
	 */
	private int lastDayOperation;
	
	public MonthlyScheduleTrigger(String triggerName, int day, int lastOperation, String executionTime,
			ScheduleConfiguration config) {
		this(GID.nextID(), triggerName, day, lastOperation, executionTime, config);
	}
	
	public MonthlyScheduleTrigger(String triggerId, String triggerName, int day, int lastOperation, String executionTime,
			ScheduleConfiguration config) {
		// Unpacks holiday, validity period, holiday operation, args, output and credentials from
		// config. The period dates are not checked and may be null.
		this(triggerId, triggerName, config.getHoliday(), config.getStartDate(), config.getEndDate(), config.getHolidayOperation(),
				config.getArgs(), config.getOutput(), day, lastOperation, executionTime, config.getUser(), config.getPassword());
	}
	
	public MonthlyScheduleTrigger(String triggerName, Holiday holiday,
			Date startAvaiablePeriodDate, Date endAvaiablePeriodDate,
			int holidayOperation,
			Map args, Map output, int day, int lastOperation, String executionTime, String user, String password) {
		this(GID.nextID(), triggerName, holiday, startAvaiablePeriodDate, endAvaiablePeriodDate, holidayOperation, 
				args, output, day, lastOperation, executionTime, user, password);
	}
	
	public MonthlyScheduleTrigger(String triggerId, String triggerName, Holiday holiday,
			Date startAvaiablePeriodDate, Date endAvaiablePeriodDate,
			int holidayOperation,
			Map args, Map output, int day, int lastOperation, String executionTime, String user, String password) {
		Assert.notNullNorBlank(triggerId, "triggerId");
		Assert.notNull(triggerName, "triggerName");
		Assert.notNull(holiday, "holiday");
		Assert.notNull(args, "args");
		Assert.notNull(output, "output");
		Assert.notNullNorBlank(executionTime, "executionTime");		
		Assert.notNullNorBlank(user, "user");
		Assert.notNull(password, "password");
		
		// Rejects only days that no month has. A day such as 31, which some months lack, is
		// accepted and handled later by lastDayOperation.
		if ( day > 31 || day < 1 ) {
			throw new IllegalArgumentException("invalid day of month:" + day);
		}
		
		switch ( lastOperation ) {
			case OPERATION_NONE:
			case OPERATION_AFTER:
			case OPERATION_BEFORE:
				break;
			default:
				throw new IllegalArgumentException("invalid operation:" + lastOperation);
		}
		
		switch ( holidayOperation ) {
			case ScheduleTrigger.HOLIDAY_OPERATION_TYPE_PERFORM:
			case ScheduleTrigger.HOLIDAY_OPERATION_TYPE_NOT_PERFORM:
			case ScheduleTrigger.HOLIDAY_OPERATION_TYPE_BEFORE:
			case ScheduleTrigger.HOLIDAY_OPERATION_TYPE_AFTER:
				break;
			default:
				throw new IllegalArgumentException("Unknown holiday type:" + holidayOperation);
		}
		setTriggerId(triggerId);
		setTriggerName(triggerName);
		setHoliday(holiday);
		// The superclass setters trim non-null period dates through ScheduleTriggerUtil and keep
		// null as null.
		setStartAvaiablePeriodDate(startAvaiablePeriodDate);
		setEndAvaiablePeriodDate(endAvaiablePeriodDate);
		setHolidayOperation(holidayOperation);
		setArgs(args);
		setOutput(output);
		setExecutionTime(executionTime);
		setUser(user);
		setPassword(password);
		setExecutionDay(day);
		setLastDayOperation(lastOperation);
	}

	/**
	 * Compute and set the value of next execution. If next time is out of period of validity, this method returns null.
	 * @see com.zenlatix.ds.trigger.scheduler.ScheduleTrigger#nextExecuteDate()
	 */
	public Date nextExecuteDate() throws Exception {
	
		// No run is stored for a new trigger, after recalculate, or after a run fell outside the
		// period. In that case the search restarts from getFirstDate, which already sets the time
		// and checks validity.
		if ( getNextExecuteDate() == null ) {
			setNextExecuteDate(getFirstDate());
			return getNextExecuteDate(); 
		}
		
		Date nextDay = nextExecuteDateAfter( getNextExecuteDate() );
		// Applies the configured time of day to the candidate before the validity check.
		nextDay = ScheduleTriggerUtil.setExecuteTime(nextDay, getExecutionTime());
		if ( !ScheduleTriggerUtil.isTermOfValidity(getStartAvaiablePeriodDate(), getEndAvaiablePeriodDate(), nextDay ) ) {
			nextDay = null;
		}
		// A null result is stored as well, so the following call starts over from getFirstDate.
		setNextExecuteDate(nextDay);
		return nextDay;
	}

	/**
	 * Gives the run for the month after lastDate's month. If NOT_PERFORM meets a holiday, the
	 * month after that is tried, and so on.
	 */
	private Date nextExecuteDateMonthly(Date lastDate) throws Exception {
		
		Date nextDate = checkLastDayOperation(lastDate, true);
		nextDate = checkHolidayOperation(nextDate, ScheduleTriggerUtil.addDate(Calendar.MONTH, 1, lastDate));
		return nextDate;
	}
	
	/**
	 * The first run after lastDate. A holiday or the last day operation can move a run into the
	 * month before or after its own, so the months are tried from the one before lastDate's month.
	 */
	private Date nextExecuteDateAfter(Date lastDate) throws Exception {
		// Minus two here plus the month added inside nextExecuteDateMonthly makes the first
		// candidate the month before lastDate's. For example, a lastDate in May starts at March,
		// so April's run is tried first, then May's, then June's.
		Date month = ScheduleTriggerUtil.addDate(Calendar.MONTH, -2, lastDate);
		Date nextDate;
		do {
			nextDate = nextExecuteDateMonthly(month);
			month = ScheduleTriggerUtil.addDate(Calendar.MONTH, 1, month);
		} while ( !nextDate.after(lastDate) );
		return nextDate;
	}
	
	private Date checkLastDayOperation(Date lastDate, boolean roll) {
		Calendar next = Calendar.getInstance();
		next.setTime(lastDate);
		if ( roll ) {
			// Calendar.roll on MONTH wraps December to January without changing the year, so the
			// year is rolled first.
			if ( next.get(Calendar.MONTH) == Calendar.DECEMBER ) {
				next.roll(Calendar.YEAR, true);
			}
			next.roll(Calendar.MONTH, true);
		}
		
		Date nextDate = next.getTime();
		// Checks whether executionDay exists in that month. For example, day 31 fails in a 30-day
		// month, and day 29 fails in February of a non-leap year.
		boolean judge = validate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), executionDay);
		if (!judge) {
			switch ( lastDayOperation ) {
				case OPERATION_NONE:
					// Moves on month by month until one has executionDay. With day 31, a 30-day
					// month is skipped to the next month.
					nextDate = checkLastDayOperation( nextDate, true );
					break;
				case OPERATION_BEFORE:
					next.set(Calendar.DATE, next.getActualMaximum(Calendar.DATE));
					nextDate = next.getTime();
					break;
				case OPERATION_AFTER:
					next.set(Calendar.DATE, next.getActualMaximum(Calendar.DATE));
					nextDate = next.getTime();
					// The last day plus one day is the first day of the following month.
					nextDate =ScheduleTriggerUtil.addDate(Calendar.DATE, 1, nextDate);
					break;
				default:
					throw new IllegalArgumentException("invaild last day operation type:" + lastDayOperation);				
			}
		} else {
			// Replaces only the day and keeps the time of day carried over from lastDate.
			next.set(next.get(Calendar.YEAR), next.get(Calendar.MONTH), executionDay);
			nextDate = next.getTime();
		}
		return nextDate;
	}
	
	private boolean validate( int year, int month, int day ) {
		Calendar calendar = Calendar.getInstance();
		// With leniency off, an out-of-range day makes getTime throw IllegalArgumentException
		// instead of spilling into the next month; that exception is the signal read here.
		calendar.setLenient(false);
    	calendar.set(year, month, day);
    	try {
    		calendar.getTime();
    		return true;
    	} catch (IllegalArgumentException e) {
    		return false;
    	}
	}

	/**
	 * NOT_PERFORM skips to the run of the month after month, the month nextDate was computed for
	 * (the last day operation AFTER moves that run into the following month), recursing until a
	 * non-holiday turns up; BEFORE and AFTER step one day at a time past the holiday run.
	 */
	private Date checkHolidayOperation(Date nextDate, Date month) throws Exception{
		switch ( getHolidayOperation() ) {
			case ScheduleTrigger.HOLIDAY_OPERATION_TYPE_AFTER:
				if ( isHoliday( getCalendarManager(), nextDate ) ) {
					nextDate = getAfterHoliday( getCalendarManager(), nextDate );
				}
				break;
			case ScheduleTrigger.HOLIDAY_OPERATION_TYPE_BEFORE:
				if ( isHoliday( getCalendarManager(), nextDate ) ) {
					nextDate = getBeforeHoliday( getCalendarManager(), nextDate );
				}
				break;
			case ScheduleTrigger.HOLIDAY_OPERATION_TYPE_NOT_PERFORM:
				if ( isHoliday( getCalendarManager(), nextDate ) ) {
					nextDate = nextExecuteDateMonthly( month );
				}
				break;	
			case ScheduleTrigger.HOLIDAY_OPERATION_TYPE_PERFORM:
				break;
			default:
				throw new IllegalArgumentException("Unknown holiday type:" + getHolidayOperation());
		}
		return nextDate;
	}
	
	public String getDescription() {
		
		String dayOfMonth = String.valueOf(executionDay);
		
		// executionTime is read as HHmm: the first two characters are the hour and everything
		// after them is the minutes. For example, 0930 gives 09 and 30.
		String hour = getExecutionTime().substring(0,2);
		String minite = getExecutionTime().substring(2);
		
		return MessageFormat.format(
				Res.getString(LocalKeys.MONTHLY_DESC_MESSAGE), 
				new String[] {dayOfMonth, hour, minite});
	}
	
	public String toString() {
		return getDescription();
	}
	
	/**
	 * Compute and returns the date of first execution.
	 * @see com.zenlatix.ds.trigger.scheduler.ScheduleTrigger#getFirstDate()
	 */
	public Date getFirstDate() throws Exception {
		
		Date now = new Date();
		// roll false keeps the current month, so the first candidate is this month's run. The
		// holiday step gets now, so NOT_PERFORM on a holiday moves to next month's run.
		Date firstDate = checkLastDayOperation(now, false);
		firstDate = checkHolidayOperation(firstDate, now);
		firstDate = ScheduleTriggerUtil.setExecuteTime(firstDate, getExecutionTime());
		
		if ( getStartAvaiablePeriodDate() != null ) {
			// Skips forward run by run until the run is no earlier than the period start.
			while( firstDate.before( getStartAvaiablePeriodDate() ) ) {
				firstDate = nextExecuteDateAfter(firstDate);
			}
		}
		
		// This month's run may already have passed. In that case the first run after it is taken,
		// because nextExecuteDateAfter returns only a date later than the one passed in.
		if (firstDate.before(now)) {
			firstDate = nextExecuteDateAfter(firstDate);
		}
		
		// Returns null when the chosen run lies outside the validity period.
		if ( !ScheduleTriggerUtil.isTermOfValidity(getStartAvaiablePeriodDate(), getEndAvaiablePeriodDate(), firstDate ) ) {
			firstDate = null;
		}
		return firstDate;
	}

	public int getScheduleType() {
		return ScheduleTrigger.SCHEDULE_TYPE_MONTHLY;
	}

	public int getExecutionDay() {
		return executionDay;
	}

	public void setExecutionDay(int day) {
		this.executionDay = day;
	}

	public int getLastDayOperation() {
		return lastDayOperation;
	}

	public void setLastDayOperation(int operation) {
		this.lastDayOperation = operation;
	}
	
	/**
	 * The copy gets a new name derived from all tasks through TriggerUtil.newName, and a new ID
	 * through the constructor. Args, output and the period dates are new instances, while the
	 * Holiday object is shared with this trigger. No next run is copied, so the copy's first
	 * nextExecuteDate call goes through getFirstDate.
	 */
	public Trigger copyTrigger(ITriggerManager triggerManager) throws Exception{		
		Task[] allTasks = triggerManager.getAllTasks();
		String triggerName = TriggerUtil.newName(allTasks, getTriggerName());
		Holiday holiday = getHoliday();
		Date startAvaiablePeriodDate = ScheduleTriggerUtil.newDateInstance(getStartAvaiablePeriodDate());
		Date endAvaiablePeriodDate = ScheduleTriggerUtil.newDateInstance(getEndAvaiablePeriodDate());
		int holidayOperation = getHolidayOperation();
		Map args = new HashMap(getArgs());
		Map output = new HashMap(getOutput());
		int executionDay = getExecutionDay();
		int lastDayOperation = getLastDayOperation();
		String executionTime = getExecutionTime();
		String user = getUser();
		String password = getPassword();
		
		return new MonthlyScheduleTrigger(triggerName, holiday, startAvaiablePeriodDate, endAvaiablePeriodDate,
				holidayOperation, args, output, 
				executionDay, lastDayOperation, executionTime, user, password);
	}
	
}
