/*
 * Starts a test kernel once for the class in a temporary home with three modules: a calendar
 * manager, the trigger manager facade and the schedule trigger manager. The kernel is stopped
 * after all tests. The test runs inside asRoot, reaches the trigger manager through the kernel's
 * proxy, checks the first listed trigger module and adds one interval schedule task. It then lists
 * the server's tasks through TriggerManagerProxy from the root folder.
 */
package com.zenlatix.ds.studio.myapps.triggers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.util.TriggerInformation;
import com.zenlatix.ds.common.trigger.util.TriggerInformationManager;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.trigger.scheduler.HolidayImpl;
import com.zenlatix.ds.trigger.scheduler.IntervalScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.ScheduleConfiguration;

import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * My Triggers over the server's trigger manager (the facade, as the Studio gets it): the trigger
 * modules come in the order of the "triggers" bundle, and the window's server proxy lists the
 * server's tasks by trigger name.
 */
class MyTriggersTest {

	@TempDir
	static Path home;

	/**
	 * Shared by all tests in the class: assigned in start and stopped in stop.
	 */
	private static ManagerTestKernel kernel;

	@BeforeAll
	static void start() throws Exception {
		kernel = ManagerTestKernel.start(home,
				"<module name='dscalendar' class='com.zenlatix.ds.kernel.modules.mgr.calendar.DataSpiderCalendarManagerImpl'/>"
						+ "<module name='dstrigger' class='com.zenlatix.ds.kernel.modules.cm.TriggerManagerFacade'/>"
						+ "<module name='dsschedule' class='com.zenlatix.ds.kernel.modules.cm.schedule.ScheduleTriggerManager'/>");
	}

	@AfterAll
	static void stop() {
		kernel.stop();
	}

	@Test
	void listsTheServersTriggers() throws Exception {
		// The block ends with return null because asRoot takes a block that yields a value.
		kernel.asRoot(() -> {
			TriggerManager triggerManager = kernel.proxy(TriggerManager.class);
			TriggerInformation[] infos = TriggerInformationManager.getInstance(triggerManager).getAllTriggerInformation();
			assertEquals("schedule_trigger", infos[0].getModuleName());

			// The configuration gets a holiday built from null, empty argument and output maps,
			// and root's user name and password before the task is added.
			ScheduleConfiguration c = new ScheduleConfiguration();
			c.setHoliday(new HolidayImpl(null));
			c.setArgs(new HashMap());
			c.setOutput(new HashMap());
			c.setUser("root");
			c.setPassword(ManagerTestKernel.ROOT_PASSWORD);
			// The trigger's name "nightly" is what the listing below must show for this task.
			triggerManager.addTask(new Task("schedule_trigger", "service", "script",
					new IntervalScheduleTrigger("nightly", "0000", "2359", "010000", false, c)));

			TriggerManagerProxy proxy = new TriggerManagerProxy(triggerManager);
			// The proxy is moved to the root folder before listing; getFiles("/") must then return
			// exactly one entry, named after the trigger.
			proxy.cd(proxy.getFileFor("/"));
			StudioFile[] files = proxy.getFiles("/");
			assertEquals(1, files.length);
			assertEquals("nightly", files[0].getName());
			return null;
		});
	}
}
