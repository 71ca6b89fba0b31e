package com.zenlatix.ds.client.common.trigger;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;
import com.zenlatix.ds.trigger.scheduler.DailyScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.HolidayImpl;
import com.zenlatix.ds.trigger.scheduler.IScheduleTriggerManager;
import com.zenlatix.ds.trigger.scheduler.ScheduleConfiguration;

import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The next-run state of daily tasks added to the schedule trigger manager: one created disabled
 * (never scheduled) is disabled, not expired; one whose period of validity has ended is expired;
 * one created enabled has a next run.
 */
class NextExecutionInfoTest {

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

	private static Task daily(String name, boolean enabled, Date end) throws Exception {
		ScheduleConfiguration c = new ScheduleConfiguration();
		c.setHoliday(new HolidayImpl(null));
		c.setEndDate(end);
		c.setArgs(new HashMap());
		c.setOutput(new HashMap());
		c.setUser("root");
		c.setPassword(ManagerTestKernel.ROOT_PASSWORD);
		Task task = new Task("schedule_trigger", "service", "script", new DailyScheduleTrigger(name, "1200", c));
		task.setEnabled(enabled);
		kernel.proxy(IScheduleTriggerManager.class).addTask(task);
		return task;
	}

	@Test
	void disabledIsNotExpiredAndEndedPeriodIs() throws Exception {
		kernel.asRoot(() -> {
			CalendarManager calendars = kernel.proxy(CalendarManager.class);
			NextExecutionInfo disabled = new NextExecutionInfo(daily("off", false, null), calendars);
			assertTrue(disabled.isDisabled());
			assertFalse(disabled.isExpired());

			NextExecutionInfo enabled = new NextExecutionInfo(daily("on", true, null), calendars);
			assertFalse(enabled.isExpired());
			assertTrue(enabled.getNext() > System.currentTimeMillis());

			Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
			assertTrue(new NextExecutionInfo(daily("ended", true, yesterday), calendars).isExpired());
			assertTrue(new NextExecutionInfo(daily("endedOff", false, yesterday), calendars).isExpired());
			return null;
		});
	}
}
