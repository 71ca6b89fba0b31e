/*
 * Tests the launch manager without a kernel: context() hands it stub session, file and logging
 * managers built as dynamic proxies, and every call a stub does not handle gets a zero, false or
 * null value from defaultValue. Each test sets the context, calls init, starts an sh command in
 * the temp directory and waits for it, then checks the exit value, the output handed back as logs,
 * the stdin given to an asynchronous run, or the output kept on file. The logging stub copies each
 * appendSyslog call into launchLog, which the tests search for the EXEC and ENDED records.
 */
package com.zenlatix.ds.kernel.modules.mgr.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderLoggingManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.launch.LaunchLogConfiguration;
import com.zenlatix.ds.common.launch.LaunchProcess;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launch manager, as the kernel creates it, starts an outside process and hands back its
 * output and exit value.
 */
class DataSpiderLaunchManagerImplTest {

	/**
	 * JUnit gives each test a fresh directory; it serves as the working directory of the command,
	 * the logging stub's day directory and, in the last test, the server's temporary directory.
	 */
	@TempDir
	Path logDir;

	/** the launch log lines the manager wrote */
	private final List<String> launchLog = Collections.synchronizedList(new ArrayList<>());

	/**
	 * The unchecked cast holds because the proxy implements exactly the one interface it is asked
	 * for.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
	}

	/**
	 * Return value of any stubbed method the handlers do not answer: FALSE for boolean, zero for
	 * int and long, and null for every other type, which suits void and object returns.
	 */
	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) {
			return Boolean.FALSE;
		}
		if (type == int.class || type == long.class) {
			// The casts to Object keep the two branches boxed as they are; without them the
			// conditional would unbox and widen to long, so an int method would get a Long and the
			// proxy would fail to return it.
			return type == int.class ? (Object) Integer.valueOf(0) : (Object) Long.valueOf(0L);
		}
		return null;
	}

	private ModuleContext context() {
		// doAsRoot runs the given action at once on the calling thread and returns its result, so
		// the manager's root-only steps run without any session.
		final DataSpiderSessionManager sessionManager = proxy(DataSpiderSessionManager.class, (p, m, a) ->
				"doAsRoot".equals(m.getName()) ? ((DataSpiderSessionManager.Action) a[0]).run() : defaultValue(m.getReturnType()));
		// getFileFor wraps the requested path in a DSFile, and listFiles reports an empty
		// directory.
		final FileManager fileManager = proxy(FileManager.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getFileFor":
				return new DSFile(0, new FilePath((String) a[0]));
			case "listFiles":
				return new DSFile[0];
			default:
				return defaultValue(m.getReturnType());
			}
		});
		// Read once here so getTodaysDir always answers with this test's directory.
		final File today = this.logDir.toFile();
		final DataSpiderLoggingManager loggingManager = proxy(DataSpiderLoggingManager.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getTodaysDir":
				return today;
			case "appendSyslog":
				// Keeps arguments 1 and 4 joined by "|"; the tests look for "EXEC|COMMAND=sh" and
				// "|ENDED|" in these entries.
				launchLog.add(a[1] + "|" + a[4]);
				return null;
			default:
				return defaultValue(m.getReturnType());
			}
		});
		// Only getModuleProxy for the three stubbed interfaces gets a real answer; a lookup of any
		// other type, or any other method, falls to defaultValue and so yields null.
		return proxy(ModuleContext.class, (p, m, a) -> {
			if ("getModuleProxy".equals(m.getName())) {
				Class<?> type = (Class<?>) a[0];
				if (type == DataSpiderSessionManager.class) {
					return sessionManager;
				}
				if (type == FileManager.class) {
					return fileManager;
				}
				if (type == DataSpiderLoggingManager.class) {
					return loggingManager;
				}
			}
			return defaultValue(m.getReturnType());
		});
	}

	@Test
	void startsProcessAndCollectsItsOutput() throws Exception {
		// setModuleContext has to come before init, which looks up its managers through the
		// context.
		DataSpiderLaunchManagerImpl manager = new DataSpiderLaunchManagerImpl();
		manager.setModuleContext(context());
		manager.init();

		LaunchProcess process = manager.exec(new String[] { "sh", "-c", "echo hello; exit 3" },
				this.logDir.toString(), "INFO", "WARN");

		// waitFor returns false at once while the monitor thread has not begun: ask again.
		long deadline = System.currentTimeMillis() + 30000;
		// Each waitFor may itself block up to 30 seconds, so the deadline bounds only the retries,
		// not the total wait.
		boolean finished = process.waitFor(30000);
		while (!finished && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			finished = process.waitFor(30000);
		}
		assertTrue(finished);
		// The shell's "exit 3" comes back unchanged as the process's exit value.
		assertEquals(3, process.getExitValue());
		assertTrue(process.hasMoreLogs());
		LaunchProcess.Log log = process.nextLog();
		// the output comes line by line, with its line end
		assertEquals("hello", log.getMessage().trim());
		assertTrue(log.isStdout());
		assertEquals(0, manager.getLaunchNames().length);
		// The collected log lines are the failure message, so a missing EXEC record shows what was
		// written instead.
		assertTrue(this.launchLog.stream().anyMatch(line -> line.contains("EXEC|COMMAND=sh")), this.launchLog.toString());
	}

	@Test
	void asynchronousProcessGetsItsStdin() throws Exception {
		DataSpiderLaunchManagerImpl manager = new DataSpiderLaunchManagerImpl();
		manager.setModuleContext(context());
		manager.init();
		// The shell redirects cat's standard input into this file, so its content proves what the
		// manager fed to stdin.
		Path out = this.logDir.resolve("stdin.txt");

		manager.execAsynchronously(new String[] { "sh", "-c", "cat > " + out }, this.logDir.toString(), "hello", "INFO", "WARN");

		long deadline = System.currentTimeMillis() + 30000;
		// execAsynchronously returns no process to wait on, so the test polls the recorded syslog
		// for the ENDED record, with the same 30 second limit.
		while (this.launchLog.stream().noneMatch(line -> line.contains("|ENDED|")) && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		// "hello" was passed without a line end, so the file must hold exactly those five bytes.
		assertEquals("hello", new String(Files.readAllBytes(out), StandardCharsets.UTF_8));
	}

	@Test
	void outputKeptOnFileIsHandedOutOnce() throws Exception {
		DataSpiderLaunchManagerImpl manager = new DataSpiderLaunchManagerImpl();
		manager.setModuleContext(context());
		manager.init();
		// the output is kept in a file of the server's temporary directory
		System.setProperty("ds.system.tmp.dir", this.logDir.toString());
		LaunchLogConfiguration configuration = new LaunchLogConfiguration("INFO", "WARN");
		// With large data support the output goes to a file rather than being held in memory.
		configuration.setSupportLargeData(true);

		LaunchProcess process = manager.exec(new String[] { "sh", "-c", "echo hello" }, this.logDir.toString(), configuration);

		long deadline = System.currentTimeMillis() + 30000;
		while (!process.waitFor(30000) && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		assertEquals("hello", process.nextLog().getMessage().trim());
		// Once the single line has been read, a second nextLog returns null instead of reading it
		// again.
		assertNull(process.nextLog());
	}
}
