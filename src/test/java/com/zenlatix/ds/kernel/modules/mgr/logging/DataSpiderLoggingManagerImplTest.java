/*
 * Starts a test kernel holding only the logging module, adds the user alice, and shares one proxy
 * of the manager across both tests. The syslog test defines a sub directory of each day directory
 * and a layout, appends two records to the day's file and reads them back line by line. The
 * application logger test defines a log4j file logger as alice, writes through it, checks its
 * owner, time and stored definition, and removes it as root.
 */
package com.zenlatix.ds.kernel.modules.mgr.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderLoggingManager;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The logging manager writes syslogs into the day directory with the layout a module defines,
 * and keeps application loggers, defined by a user, in the file manager.
 */
class DataSpiderLoggingManagerImplTest {

	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	private static DataSpiderLoggingManager lm;

	@BeforeAll
	static void start() throws Exception {
		kernel = ManagerTestKernel.start(home,
				"<module name='dslogging' class='com.zenlatix.ds.kernel.modules.mgr.logging.DataSpiderLoggingManagerImpl'/>");
		kernel.addUser("alice", "alice-pw");
		lm = kernel.proxy(DataSpiderLoggingManager.class);
	}

	@AfterAll
	static void stop() {
		kernel.stop();
	}

	@Test
	void syslogLinesGoToTheDayDirectory() throws Exception {
		// After this the day directory is expected to hold an "execution" sub directory.
		lm.defineDateSubDir("execution");
		// log4j pattern: %c takes the id given to appendSyslog, %p the level and %m the message,
		// so the first record becomes "id1|INFO|STARTED".
		lm.defineSyslog("test.log", "%c|%p|%m%n");
		File today = lm.getTodaysDir();
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), today.getName());
		assertEquals(home.resolve("logs").toFile().getAbsoluteFile(), today.getParentFile());
		assertTrue(new File(today, "execution").isDirectory());

		lm.appendSyslog(today, "test.log", "id1", LogLevel.INFO, "STARTED", null);
		lm.appendSyslog(today, "test.log", "id1", LogLevel.ERROR, "FAILED", new IllegalStateException("boom"));
		List<String> lines = Files.readAllLines(new File(today, "test.log").toPath(), StandardCharsets.UTF_8);
		assertEquals("id1|INFO|STARTED", lines.get(0));
		assertEquals("id1|ERROR|FAILED", lines.get(1));
		assertTrue(lines.get(2).contains("IllegalStateException: boom"), lines.toString());
		// Date directories come in date order, so today's directory is the last.
		assertEquals(today, lm.getAllDateDirs()[lm.getAllDateDirs().length - 1]);
	}

	@Test
	void applicationLoggerIsStoredAndWritten() throws Exception {
		File out = home.resolve("app.log").toFile();
		LoggerConf conf = new LoggerConf("orders");
		// log4j 1 appender and layout, configured through their bean property names; "%p %m%n"
		// gives "WARN order 42 late".
		conf.setAppenderType("org.apache.log4j.FileAppender");
		conf.getAppenderProps().setProperty("file", out.getPath());
		conf.setLayoutType("org.apache.log4j.PatternLayout");
		conf.getLayoutProps().setProperty("conversionPattern", "%p %m%n");
		kernel.as("alice", "alice-pw", () -> {
			lm.defineLogger(conf);
			lm.appendMessage("orders", "WARN", 1, "order 42 late");
			// An ordinary user such as alice is refused a change of the retention period.
			assertThrows(ProhibitedOperationException.class, () -> lm.setLogRetentionPeriod(3));
			return null;
		});
		assertEquals("WARN order 42 late", Files.readAllLines(out.toPath(), StandardCharsets.UTF_8).get(0));
		assertEquals("alice", lm.getLoggerInfo()[0].getOwner());
		// The logger's last-modified time must lie within one minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() - lm.getLoggerInfo()[0].getLastModified()) < 60000);
		assertTrue(kernel.proxy(FileManager.class).exists("/etc/logging/logger/orders"));
		// Removing the logger is done as root, after which the manager lists no logger at all.
		kernel.asRoot(() -> {
			lm.undefineLogger("orders");
			return null;
		});
		assertEquals(0, lm.getLoggerInfo().length);
	}
}
