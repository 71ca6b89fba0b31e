package com.zenlatix.ds.client.common.trigger;

import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.scheduler.Holiday;
import com.zenlatix.ds.trigger.scheduler.ScheduleTrigger;

import java.util.Date;

/**
 * The next-run state of a schedule task, as shown to the user: whether the custom calendar its
 * holiday setting names was deleted, whether the period of validity is over, whether the task
 * is disabled, and the next run time.
 */
public class NextExecutionInfo {

	private final boolean calenderDeleted;
	private final boolean expired;
	private final boolean disabled;
	private final long next;

	/**
	 * Reads the state of the task; a task whose trigger is not a schedule trigger has no next
	 * run (expired, next 0).
	 *
	 * @param task the task
	 * @param calendarManager the calendar manager holding the custom calendars
	 * @throws Exception if the calendars cannot be read
	 */
	public NextExecutionInfo(Task task, CalendarManager calendarManager) throws Exception {
		// This is set first because the expired test below depends on it.
		this.disabled = !task.isEnabled();
		Trigger trigger = task.getTrigger();
		if (trigger instanceof ScheduleTrigger) {
			ScheduleTrigger schedule = (ScheduleTrigger) trigger;
			this.calenderDeleted = isCalendarDeleted(schedule, calendarManager);
			Date nextDate = schedule.getNextExecuteDate();
			Date end = schedule.getEndAvaiablePeriodDate();
			// A missing next date counts as expired only for an enabled task. An end of validity
			// before now counts whether the task is enabled or not.
			this.expired = (nextDate == null && !disabled) || (end != null && end.getTime() < System.currentTimeMillis());
			// 0 stands for no next run.
			this.next = nextDate == null ? 0L : nextDate.getTime();
		} else {
			// A trigger that is not a schedule trigger never has a deleted calendar and is always
			// expired.
			this.calenderDeleted = false;
			this.expired = true;
			this.next = 0L;
		}
	}

	/**
	 * A holiday setting naming a custom calendar that no longer exists; the base calendar (no
	 * name) and "run on holidays" never count as deleted.
	 */
	private static boolean isCalendarDeleted(ScheduleTrigger schedule, CalendarManager calendarManager)
			throws Exception {
		Holiday holiday = schedule.getHoliday();
		// These cases return before the calendar manager is asked, so no calendars are read for
		// them.
		if (holiday == null || holiday.getHolidayName() == null
				|| schedule.getHolidayOperation() == ScheduleTrigger.HOLIDAY_OPERATION_TYPE_PERFORM) {
			return false;
		}
		CustomCalendarInfo[] infos = calendarManager.getCustomCalendarInfos();
		// A null list is treated as having no calendars, so the named holiday counts as deleted.
		if (infos != null) {
			for (CustomCalendarInfo info : infos) {
				// The names must match exactly, including case.
				if (holiday.getHolidayName().equals(info.getName())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Tells whether the custom calendar of the holiday setting was deleted.
	 */
	public boolean isCalenderDeleted() {
		return calenderDeleted;
	}

	/**
	 * Tells whether the task will not run again (the period of validity is over, or no next run
	 * while enabled; a task never enabled was never scheduled and has no next run yet).
	 */
	public boolean isExpired() {
		return expired;
	}

	/**
	 * Tells whether the task is disabled.
	 */
	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * Returns the next run time in milliseconds, or 0 when there is none.
	 */
	public long getNext() {
		return next;
	}
}
