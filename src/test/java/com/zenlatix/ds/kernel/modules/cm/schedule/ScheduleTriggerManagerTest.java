package com.zenlatix.ds.kernel.modules.cm.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.client.common.trigger.NextExecutionInfo;
import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;
import com.zenlatix.ds.trigger.filetrigger.FileTriggerImpl;
import com.zenlatix.ds.trigger.scheduler.DailyScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.HolidayImpl;
import com.zenlatix.ds.trigger.scheduler.IScheduleTriggerManager;
import com.zenlatix.ds.trigger.scheduler.IntervalScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.ScheduleConfiguration;
import com.zenlatix.ds.trigger.scheduler.ScheduleTrigger;

import java.nio.file.Path;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A schedule trigger task fires at each of its times and waits for the next one; a task that does
 * not run on holidays waits past a day of its calendar; tasks are stored and loaded again; an
 * enabled task waits for its next time from now; a task never enabled shows as disabled, one whose
 * period has ended as expired.
 */
class ScheduleTriggerManagerTest {

	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	@BeforeAll
	static void start() throws Exception {
		kernel = ManagerTestKernel.start(home,
				"<module name='dscalendar' class='com.zenlatix.ds.kernel.modules.mgr.calendar.DataSpiderCalendarManagerImpl'/>"
						+ "<module name='dsschedule' class='com.zenlatix.ds.kernel.modules.cm.schedule.ScheduleTriggerManager'/>");
	}

	@AfterAll
	static void stop() {
		kernel.stop();
	}

	/**
	 * The times are HHmm and the interval is HHmmss: "0000" to "2359" with "000001" means every
	 * second all day. "010000" would mean every hour.
	 */
	private static ScheduleTrigger everySecond(String name, int holidayOperation, String calendar) {
		return new IntervalScheduleTrigger(name, "0000", "2359", "000001", false,
				configuration(holidayOperation, calendar));
	}

	private static ScheduleConfiguration configuration(int holidayOperation, String calendar) {
		ScheduleConfiguration c = new ScheduleConfiguration();
		c.setHoliday(new HolidayImpl(calendar));
		c.setHolidayOperation(holidayOperation);
		c.setArgs(new HashMap());
		c.setOutput(new HashMap());
		// The tasks run as root with the test kernel's root password.
		c.setUser("root");
		c.setPassword(ManagerTestKernel.ROOT_PASSWORD);
		return c;
	}

	@Test
	void firesAndRespectsHolidays() throws Exception {
		kernel.asRoot(() -> {
			CustomCalendar today = new CustomCalendar("today");
			// Makes today a holiday of the calendar "today", which the notOnHolidays task uses.
			today.setHolidays(new Date[] { new Date() });
			kernel.proxy(CalendarManager.class).addCustomCalendar(today);
			IScheduleTriggerManager manager = kernel.proxy(IScheduleTriggerManager.class);
			assertTrue(manager.isAccept());
			Task every = new Task("schedule_trigger", "service", "script", everySecond("every", 0, null));
			Task holiday = new Task("schedule_trigger", "service", "script",
					everySecond("notOnHolidays", ScheduleTrigger.HOLIDAY_OPERATION_TYPE_NOT_PERFORM, "today"));
			manager.addTask(every);
			manager.addTask(holiday);

			Date first = ((ScheduleTrigger) every.getTrigger()).getNextExecuteDate();
			// With a one-second interval, 2.5 s allow at least two firings. Each firing moves the
			// next time on, so it advances by at least 2000 ms.
			Thread.sleep(2500);
			Date later = ((ScheduleTrigger) every.getTrigger()).getNextExecuteDate();
			assertTrue(later.getTime() - first.getTime() >= 2000, first + " -> " + later);

			// A task that does not run on holidays waits past today: its next time is 00:00
			// tomorrow, the "0000" start of the next day.
			Calendar next = Calendar.getInstance();
			next.setTime(((ScheduleTrigger) holiday.getTrigger()).getNextExecuteDate());
			Calendar tomorrow = Calendar.getInstance();
			tomorrow.add(Calendar.DATE, 1);
			assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
			assertEquals(0, next.get(Calendar.HOUR_OF_DAY));

			// Tasks are stored as owner@name; asRoot makes root the owner. On failure, the message
			// lists the directory.
			assertTrue(kernel.proxy(FileManager.class).exists("/etc/schedule_trigger/root@every"),
					String.join(",", kernel.proxy(FileManager.class).listNames("/etc/schedule_trigger")));
			// Both tasks are still known after resetAllTasks.
			manager.resetAllTasks();
			assertEquals(2, manager.getAllTasks().length);
			manager.removeTask(manager.getTask(every.getTaskId()));
			manager.removeTask(manager.getTask(holiday.getTaskId()));
			assertEquals(0, manager.getAllTasks().length);
			return null;
		});
	}

	/**
	 * Enabling a task reckons its next time from now: enabling an enabled task keeps its next time,
	 * and a task enabled again after missed times waits for the next one instead of stepping on
	 * from the time it had (which ran the missed times at once).
	 */
	@Test
	void enablingWaitsForTheNextTimeFromNow() throws Exception {
		kernel.asRoot(() -> {
			IScheduleTriggerManager manager = kernel.proxy(IScheduleTriggerManager.class);
			IntervalScheduleTrigger hourly = (IntervalScheduleTrigger) everySecond("hourly", 0, null);
			// With an hourly interval, the next time is far enough off that it cannot pass while
			// the test runs.
			hourly.setIntervalTime("010000");
			Task task = new Task("schedule_trigger", "service", "script", hourly);
			manager.addTask(task);
			Date next = hourly.getNextExecuteDate();
			manager.setEnabled(task, true);
			assertEquals(next, hourly.getNextExecuteDate(), "enabled again while enabled");
			manager.setEnabled(task, false);
			// A next time 40 s in the past stands for a missed time while the task was disabled.
			hourly.setNextExecuteDate(new Date(System.currentTimeMillis() - 40000));
			manager.setEnabled(task, true);
			assertEquals(next, hourly.getNextExecuteDate(), "enabled after a missed time");
			manager.removeTask(task);
			return null;
		});
	}

	/**
	 * A daily task added disabled was never scheduled and has no next time: it is disabled, not
	 * expired. A daily task whose period of validity ended yesterday is expired.
	 */
	@Test
	void neverEnabledIsDisabledAndEndedPeriodIsExpired() throws Exception {
		kernel.asRoot(() -> {
			IScheduleTriggerManager manager = kernel.proxy(IScheduleTriggerManager.class);
			CalendarManager calendars = kernel.proxy(CalendarManager.class);
			Task off = new Task("schedule_trigger", "service", "script",
					new DailyScheduleTrigger("off", "1200", configuration(0, null)));
			off.setEnabled(false);
			ScheduleConfiguration ended = configuration(0, null);
			// 86,400,000 ms is 24 hours, so the period ended a day ago.
			ended.setEndDate(new Date(System.currentTimeMillis() - 86400000L));
			Task endedTask = new Task("schedule_trigger", "service", "script",
					new DailyScheduleTrigger("ended", "1200", ended));
			manager.addTask(off);
			manager.addTask(endedTask);
			NextExecutionInfo offInfo = new NextExecutionInfo(off, calendars);
			NextExecutionInfo endedInfo = new NextExecutionInfo(endedTask, calendars);
			// The tasks are removed before the assertions, so a failing assertion leaves nothing
			// behind in the shared kernel.
			manager.removeTask(off);
			manager.removeTask(endedTask);

			assertTrue(offInfo.isDisabled());
			assertFalse(offInfo.isExpired());
			assertTrue(endedInfo.isExpired());
			return null;
		});
	}

	/** An update the manager refuses (a trigger it does not serve) keeps the stored task and its file. */
	@Test
	void refusedUpdateKeepsTheTask() throws Exception {
		kernel.asRoot(() -> {
			IScheduleTriggerManager manager = kernel.proxy(IScheduleTriggerManager.class);
			IntervalScheduleTrigger hourly = (IntervalScheduleTrigger) everySecond("kept", 0, null);
			hourly.setIntervalTime("010000");
			Task task = new Task("schedule_trigger", "service", "script", hourly);
			manager.addTask(task);
			// Same task id, but a file trigger, which the schedule trigger manager does not serve.
			Task update = new Task(task.getTaskId(), "schedule_trigger", "service", "script");
			update.setTrigger(new FileTriggerImpl("kept", "/data/*.csv", 0, 5, new HashMap<>(), new HashMap<>(), 0, 1, 0,
					false, "root", "pw"));
			assertThrows(Exception.class, () -> manager.updateTask(update));
			Task kept = manager.getTask(task.getTaskId());
			assertTrue(kept != null && kept.getTrigger() instanceof ScheduleTrigger);
			assertTrue(kernel.proxy(FileManager.class).exists("/etc/schedule_trigger/root@kept"));
			manager.removeTask(task);
			return null;
		});
	}
}
