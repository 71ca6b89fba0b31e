/*
 * Each test drives the export and import managers through module proxies of one kernel, which is
 * started once under a temporary home and shared by all tests. The round trips follow one order:
 * create objects, export them to an archive in the server's temporary area, remove them, import
 * that archive by its path, and then check the import messages and the restored state. Errors come
 * back as message arrays in the returned info objects rather than as exceptions. The calendar test
 * also hands the importer a hand-built archive whose calendar entry holds a foreign serialized
 * class.
 */
package com.zenlatix.ds.kernel.modules.imp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.calendar.HolidayPattern;
import com.zenlatix.ds.common.calendar.HolidayPeriod;
import com.zenlatix.ds.common.calendar.PeriodicHoliday;

import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ExportManager;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.ie.ImportManager;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;
import com.zenlatix.ds.trigger.scheduler.HolidayImpl;
import com.zenlatix.ds.trigger.scheduler.IntervalScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.ScheduleConfiguration;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A group, an environment variable and a schedule trigger task are exported (the trigger through
 * the trigger manager facade), removed, and imported back through their managers, the task
 * disabled as the import's trigger status option asks.
 */
class ExportImportRoundTripTest {

	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	@BeforeAll
	static void start() throws Exception {
		// Each XML element names a module and the class that implements it; both the trigger
		// facade and the schedule trigger manager are listed, so the same kernel serves every
		// test.
		kernel = ManagerTestKernel.start(home,
				"<module name='dslicense' class='com.zenlatix.ds.kernel.DataSpiderLicenseManagerImpl'/>"
						+ "<module name='dslogging' class='com.zenlatix.ds.kernel.modules.mgr.logging.DataSpiderLoggingManagerImpl'/>"
						+ "<module name='dsenvironment' class='com.zenlatix.ds.kernel.modules.mgr.env.DataSpiderEnvironmentManagerImpl'/>"
						+ "<module name='dscalendar' class='com.zenlatix.ds.kernel.modules.mgr.calendar.DataSpiderCalendarManagerImpl'/>"
						+ "<module name='dsproject' class='com.zenlatix.ds.kernel.modules.mgr.project.DataSpiderProjectRepositoryManagerImpl'/>"
						+ "<module name='dsdpcon' class='com.zenlatix.ds.kernel.modules.mgr.dpcon.DataSpiderDataProcessingConnectionManagerImpl'/>"
						+ "<module name='dsexport' class='com.zenlatix.ds.kernel.modules.exp.ExportManagerImpl'/>"
						+ "<module name='dsimport' class='com.zenlatix.ds.kernel.modules.imp.ImportManagerImpl'/>"
						+ "<module name='dstrigger' class='com.zenlatix.ds.kernel.modules.cm.TriggerManagerFacade'/>"
						+ "<module name='dsschedule' class='com.zenlatix.ds.kernel.modules.cm.schedule.ScheduleTriggerManager'/>");
	}

	@AfterAll
	static void stop() {
		// Runs once after every test in the class has finished.
		kernel.stop();
	}

	@Test
	void groupVariableAndTriggerComeBack() throws Exception {
		// The callable runs as root and must return a value, hence the trailing return null.
		kernel.asRoot(() -> {
			UserManager um = kernel.proxy(UserManager.class);
			EnvironmentManager em = kernel.proxy(EnvironmentManager.class);
			TriggerManager tm = kernel.proxy(TriggerManager.class);
			um.addGroup("g1", "group one");
			EnvironmentVariable var = new EnvironmentVariable("V1");
			var.setValue("value one");
			em.defineVariable(var);
			ScheduleConfiguration c = new ScheduleConfiguration();
			// The schedule configuration gets an empty holiday, holiday operation 0, empty
			// argument and output maps, and root's credentials before it is exported.
			c.setHoliday(new HolidayImpl(null));
			c.setHolidayOperation(0);
			c.setArgs(new HashMap());
			c.setOutput(new HashMap());
			c.setUser("root");
			c.setPassword(ManagerTestKernel.ROOT_PASSWORD);
			// The trigger's name "hourly" is what the import message later reports as
			// "root@hourly" and what the restored task's trigger name is compared with.
			Task task = new Task("schedule_trigger", "service", "script", new IntervalScheduleTrigger("hourly", "0000", "2359", "010000", false, c));
			tm.addTask(task);

			// Selecting all groups, all variables and all triggers means nothing has to be listed
			// by name.
			ExportInfo export = new ExportInfo(false);
			export.setExportsGroupAll(true);
			export.setExportsEnvAll(true);
			export.setExportsTriggerAll(true);
			export = kernel.proxy(ExportManager.class).executeExport(export);
			// The joined error messages become the assertion text, so a failed export shows why it
			// failed.
			assertEquals(0, export.getErrorMessages().length, String.join(",", export.getErrorMessages()));

			// The three objects are removed before the import so that it has to recreate them; a
			// group still present would be reported as kept rather than imported, as root and
			// users are.
			um.deleteGroup("g1");
			em.undefineVariable("V1");
			tm.removeTask(task);

			ImportInfo imp = new ImportInfo();
			// The export reports where it wrote its archive on the server, and the import reads
			// from that same path.
			imp.setImportFilePath(export.getExportServerTmpPath());
			// DISABLE makes the task come back disabled even though it was added enabled, which
			// the final assertion checks.
			imp.setTriggerStatusOption(ImportExportInfo.TriggerStatusOption.DISABLE);
			imp = kernel.proxy(ImportManager.class).executeImport(imp);
			assertEquals(0, imp.getErrorMessages().length, String.join(",", imp.getErrorMessages()));
			// The messages are compared in order and count: only g1 is imported, while root and
			// users, already on the server, are kept.
			assertArrayEquals(new String[] { "Imported Groups: [g1]", "Groups already on the server, kept: [root, users]",
					"Imported Environment variables: [V1]", "Imported Triggers: [root@hourly]" }, imp.getMessages());
			assertEquals("value one", em.getVariable("V1").getValue());
			// Taking element 0 relies on this being the only task on the server after the import.
			Task back = tm.getAllTasksAsRoot()[0];
			assertEquals("hourly", back.getTrigger().getTriggerName());
			assertFalse(back.isEnabled());
			return null;
		});
	}

	/**
	 * A user exports herself, but her export of another user (here root) fails instead of carrying
	 * that user's password digest.
	 */
	@Test
	void userExportsHerselfButNoOtherUser() throws Exception {
		// carol is added once; because the kernel is shared, she remains for any later test.
		kernel.addUser("carol", "carol-pw");
		for (String user : new String[] { "carol", "root" }) {
			// The export runs under carol's credentials, once naming herself and once naming root.
			ExportInfo export = kernel.as("carol", "carol-pw", () -> {
				ExportInfo info = new ExportInfo(false);
				info.setExportsUserList(new String[] { user });
				return kernel.proxy(ExportManager.class).executeExport(info);
			});
			// For example, user "carol" expects 0 errors and user "root" expects exactly 1; the
			// general messages are joined as the failure text.
			assertEquals(user.equals("root") ? 1 : 0, export.getErrorMessages().length, String.join(",", export.getMessages()));
		}
	}

	/**
	 * An exported calendar with its holidays and a periodic holiday imports again; an archive's
	 * calendar entry holding any other class is refused before that class is built.
	 */
	@Test
	void calendarComesBackAndNoOtherClassIsRead() throws Exception {
		kernel.asRoot(() -> {
			CalendarManager cm = kernel.proxy(CalendarManager.class);
			CustomCalendar calendar = new CustomCalendar("office");
			// A fixed millisecond timestamp keeps the holiday comparison after the import
			// deterministic.
			calendar.setHolidays(new Date[] { new Date(1700000000000L) });
			PeriodicHoliday periodic = new PeriodicHoliday();
			periodic.setName("new year");
			// The periodic holiday nests a pattern, a period with a start date and a repetition
			// end condition, so the export has to carry the nested objects as well as the plain
			// dates.
			HolidayPattern pattern = new HolidayPattern(false, true);
			pattern.setDefinition(new HolidayPattern.DateBaseDefinition(0, 1));
			periodic.setHolidayPattern(pattern);
			HolidayPeriod period = new HolidayPeriod(new Date(1700000000000L));
			period.setEndCondition(new HolidayPeriod.EndCondition(HolidayPeriod.EndCondition.TYPE_REPETITION));
			periodic.setHolidayPeriod(period);
			calendar.setPeriodicHolidays(new PeriodicHoliday[] { periodic });
			cm.addCustomCalendar(calendar);

			ExportInfo export = new ExportInfo(false);
			export.setExportsCalendarAll(true);
			export = kernel.proxy(ExportManager.class).executeExport(export);
			assertEquals(0, export.getErrorMessages().length, String.join(",", export.getErrorMessages()));
			// Removed so that reading the calendar back below proves it came from the import.
			cm.removeCustomCalendar("office");
			ImportInfo imp = new ImportInfo();
			imp.setImportFilePath(export.getExportServerTmpPath());
			imp = kernel.proxy(ImportManager.class).executeImport(imp);
			assertEquals(0, imp.getErrorMessages().length, String.join(",", imp.getErrorMessages()));
			CustomCalendar back = cm.getCustomCalendar("office");
			// Holiday dates are compared one by one, while the periodic holiday is checked only by
			// its name.
			assertArrayEquals(calendar.getHolidays(), back.getHolidays());
			assertEquals("new year", back.getPeriodicHolidays()[0].getName());

			// Builds an archive through the file manager with a single entry under etc/calendar/
			// that holds a serialized Marker instead of a calendar.
			try (ZipOutputStream zip = new ZipOutputStream(kernel.proxy(FileManager.class).getOutputStream("/tmp/foreign.zip"))) {
				zip.putNextEntry(new ZipEntry("etc/calendar/foreign"));
				new ObjectOutputStream(zip).writeObject(new Marker());
			}
			imp = new ImportInfo();
			imp.setImportFilePath("/tmp/foreign.zip");
			imp = kernel.proxy(ImportManager.class).executeImport(imp);
			// The import must report at least one error for the foreign entry.
			assertTrue(imp.getErrorMessages().length > 0);
			// The flag is still false, so Marker's readObject never ran; the class was refused
			// before any instance was built.
			assertFalse(Marker.read);
			// Removes the calendar restored by the first import, so later tests on the shared
			// kernel do not find it.
			cm.removeCustomCalendar("office");
			return null;
		});
	}

	/** Records that a stream built one. */
	static class Marker implements Serializable {
		/**
		 * Static because no Marker instance ever reaches the test; it turns true only if some
		 * stream deserializes one.
		 */
		static boolean read;

		/**
		 * Serialization calls this private hook when it rebuilds a Marker; the fields are read
		 * first and the flag is set afterwards.
		 */
		private void readObject(ObjectInputStream in) throws Exception {
			in.defaultReadObject();
			read = true;
		}
	}
}
