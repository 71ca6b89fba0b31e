/*
 * Checks how the calendar manager answers holiday questions for a custom calendar, combining its
 * own days with the base calendar's days when the calendar is set to use them. The kernel is
 * started once with only the calendar module, and a base holiday file is written under
 * system/calendar before any test runs. A listener counts change notifications, and adding and
 * updating a calendar are tried as a plain user and as root.
 */
package com.zenlatix.ds.kernel.modules.mgr.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.calendar.CalendarException;
import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The calendar manager answers whether a day is a holiday of a custom calendar: its own days and,
 * when it uses it, the base calendar's.
 */
class DataSpiderCalendarManagerImplTest {

	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	@BeforeAll
	static void start() throws Exception {
		kernel = ManagerTestKernel.start(home,
				"<module name='dscalendar' class='com.zenlatix.ds.kernel.modules.mgr.calendar.DataSpiderCalendarManagerImpl'/>");
		kernel.addUser("alice", "alice-pw");
		// The base file mixes a comment line, a bare date and a date with a trailing comment; the
		// base calendar is expected to hold exactly the two dates, so both comment forms must be
		// skipped.
		Path base = Files.createDirectories(home.resolve("system/calendar")).resolve("base-holidays.txt");
		Files.write(base, "# national holidays\n2027-01-01\n2027-05-03 # constitution day\n".getBytes(StandardCharsets.UTF_8));
	}

	@AfterAll
	static void stop() {
		kernel.stop();
	}

	private static Date day(String yyyyMMdd) throws Exception {
		// Every test date falls at 10:30 rather than midnight, so a holiday lookup has to match on
		// the day and not on the exact instant.
		return new SimpleDateFormat("yyyyMMdd HH:mm").parse(yyyyMMdd + " 10:30");
	}

	@Test
	void customCalendarHolidays() throws Exception {
		CalendarManager cm = kernel.proxy(CalendarManager.class);
		AtomicInteger updates = new AtomicInteger();
		// The listener counts notifications; after the refused add and the accepted add it must
		// have fired exactly once.
		cm.addCalendarListener(updates::incrementAndGet);
		CustomCalendar office = new CustomCalendar("office");
		office.setHolidays(new Date[] { day("20270802") });
		office.setBaseCalendarUsed(true);
		kernel.as("alice", "alice-pw", () -> {
			// Adding a custom calendar is a root-only action, so alice's attempt is refused and
			// must leave no calendar behind.
			assertThrows(ProhibitedOperationException.class, () -> cm.addCustomCalendar(office));
			return null;
		});
		kernel.asRoot(() -> {
			cm.addCustomCalendar(office);
			return null;
		});
		assertEquals(1, updates.get());
		assertEquals(2, cm.getBaseCalendar().getHolidays().length);
		assertEquals("office", cm.getCustomCalendarInfos()[0].getName());
		assertTrue(cm.isHoliday("office", day("20270802")));
		// 3 May is not one of office's own days; it counts only because office uses the base
		// calendar.
		assertTrue(cm.isHoliday("office", day("20270503")));
		assertFalse(cm.isHoliday("office", day("20270804")));
		// The base calendar is also reachable by the name "base".
		assertTrue(cm.isHoliday("base", day("20270101")));

		office.setBaseCalendarUsed(false);
		kernel.asRoot(() -> {
			cm.updateCustomCalendar("office", office);
			return null;
		});
		// After the update turns off the base calendar, 3 May is no longer a holiday of office,
		// while its own 2 August would still be.
		assertFalse(cm.isHoliday("office", day("20270503")));
		// An unknown calendar name raises CalendarException instead of answering false.
		assertThrows(CalendarException.class, () -> cm.isHoliday("nothing", day("20270503")));
	}
}
