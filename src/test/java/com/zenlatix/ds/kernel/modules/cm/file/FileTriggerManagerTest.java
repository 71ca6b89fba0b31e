/*
 * Starts a test kernel with only the licence module, and builds FileTriggerManager and its helpers
 * outside the kernel. They get a ModuleContext proxy whose module lookups return the test kernel's
 * proxies. Without a licence, init fails. The polling and task storage tests reach the kernel's
 * file system through that context without calling init. The file manager proxy is kept in a
 * static field and creates directories and files that the polls and task files use.
 */
package com.zenlatix.ds.kernel.modules.cm.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerManagerUtil;
import com.zenlatix.ds.common.trigger.UserTaskManager;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;
import com.zenlatix.ds.trigger.filetrigger.FileTrigger;
import com.zenlatix.ds.trigger.filetrigger.FileTriggerImpl;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file trigger manager refuses to start without a licence; behind that check, a poll of the
 * server's file system reports the files that appeared, and a task is stored and read back.
 */
class FileTriggerManagerTest {

	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	private static FileManager fm;

	@BeforeAll
	static void start() throws Exception {
		// The kernel is given no licence, which is the case refusesToStartWithoutALicence needs.
		kernel = ManagerTestKernel.start(home,
				"<module name='dslicense' class='com.zenlatix.ds.kernel.DataSpiderLicenseManagerImpl'/>");
		fm = kernel.proxy(FileManager.class);
	}

	@AfterAll
	static void stop() {
		kernel.stop();
	}

	/** The context the kernel would give the manager: its lookups go to the test kernel. */
	private static ModuleContext context() {
		// Only getModuleProxy is answered, with the kernel proxy for the requested class; every
		// other method of the context returns null.
		return (ModuleContext) Proxy.newProxyInstance(ModuleContext.class.getClassLoader(), new Class[] { ModuleContext.class },
				(p, m, a) -> "getModuleProxy".equals(m.getName()) ? kernel.proxy((Class<?>) a[0]) : null);
	}

	private static FileTrigger csvTrigger() {
		// The user root and password pw are stored with the trigger and read back in
		// taskIsStoredAndReadBack.
		return new FileTriggerImpl("inbox", "/data/inbox/*.csv", 0, 5, new HashMap<>(), new HashMap<>(), 0, 1, 0, false,
				"root", "pw");
	}

	@Test
	void refusesToStartWithoutALicence() throws Exception {
		FileTriggerManager manager = new FileTriggerManager();
		manager.setModuleContext(context());
		// init looks the licence up through the context and throws LicenseException before the
		// manager starts.
		assertThrows(LicenseException.class, manager::init);
	}

	@Test
	void pollReportsTheFilesThatAppeared() throws Exception {
		FileTriggerManager manager = new FileTriggerManager();
		manager.setModuleContext(context());
		fm.mkdir("/data/inbox", true);
		fm.createNewFile("/data/inbox/old.csv");
		// FileSystemAccess is built on a manager that was never initialised, so the poll runs
		// without the licence check.
		FileSystemAccess access = new FileSystemAccess(manager, csvTrigger());
		// new option 0: files already there count as new at the first poll
		assertEquals(1, ((FileList) access.run()).size());
		// A second poll with no new files reports none, so access remembers between runs the files
		// it has already seen.
		assertEquals(0, ((FileList) access.run()).size());

		fm.createNewFile("/data/inbox/orders.csv");
		fm.createNewFile("/data/inbox/readme.txt");
		// readme.txt does not match *.csv, so orders.csv is the only new file.
		FileList added = (FileList) access.run();
		assertEquals(1, added.size());
		Iterator<String> names = added.nameIterator();
		assertEquals("orders.csv", names.next());
		// The list maps each file name to its full path on the server.
		assertEquals("/data/inbox/orders.csv", added.getPath("orders.csv"));
	}

	@Test
	void taskIsStoredAndReadBack() throws Exception {
		Task task = new Task("file_trigger", "project", "script", csvTrigger());
		task.setOwner("root");
		// The save action writes the task under /etc/file_trigger on the kernel's file system.
		TriggerManagerUtil.saveTask(context(), new FileTriggerSaveForFileSystemAction(), task, "/etc/file_trigger");
		UserTaskManager tasks = new UserTaskManager();
		// A fresh UserTaskManager holds only what is loaded from that directory, here the one task
		// saved above.
		TriggerManagerUtil.loadTasksFromDirectory(context(), new FileTriggerLoadForFileSystemAction(), "/etc/file_trigger", tasks);
		Task loaded = tasks.getAllTasksAsRoot()[0];
		assertEquals(task.getTaskId(), loaded.getTaskId());
		FileTrigger trigger = (FileTrigger) loaded.getTrigger();
		assertEquals("/data/inbox/*.csv", trigger.getWatchFile());
		assertEquals(1, trigger.getEndOption());
		// The password is read back as it was stored in the trigger.
		assertEquals("pw", trigger.getPassword());
	}
}
