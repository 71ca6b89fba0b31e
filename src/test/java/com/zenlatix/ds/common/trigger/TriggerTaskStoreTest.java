/*
 * Drives the trigger module with proxies in place of a server. A FileManager proxy maps server
 * paths onto a JUnit temporary folder. A script runner session proxy records each queued
 * ScriptRunnerParam and reports the run's end from a new thread. The first test saves a task,
 * disables it through ImportExportUtil and loads it back. The second queues a task through
 * ScriptExecutorConnection and waits for its listener events. The third copies tasks that have no
 * trigger.
 */
package com.zenlatix.ds.common.trigger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSession;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionFactory;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionObserver;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.zenlatix.ds.ie.ImportExportUtil;
import com.zenlatix.ds.trigger.TaskEvent;
import com.zenlatix.ds.trigger.TaskEventListener;
import com.zenlatix.ds.trigger.filetrigger.FileTrigger;
import com.zenlatix.ds.trigger.filetrigger.FileTriggerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * A trigger module stores its tasks as files, reads them back at start, and runs a task's script
 * through a script runner session of the task's user.
 */
class TriggerTaskStoreTest {

	/**
	 * JUnit gives each test a fresh empty folder, so tasks stored by one test are never seen by
	 * another.
	 */
	@TempDir
	Path root;

	/** the script runs the fake script runner received */
	private final List<ScriptRunnerParam> runs = new ArrayList<>();

	/**
	 * The leading dot turns /etc/file_trigger into ./etc/file_trigger before resolving.
	 * Path.resolve of an absolute path would return that path and ignore root.
	 */
	private File local(String dsPath) {
		return this.root.resolve("." + dsPath).toFile();
	}

	/**
	 * getModuleProxy hands out only the FileManager and session-factory fakes. Any method these
	 * proxies do not handle returns null.
	 */
	private ModuleContext context() {
		final FileManager fileManager = (FileManager) Proxy.newProxyInstance(FileManager.class.getClassLoader(),
				new Class[] { FileManager.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "exists":
						return local((String) a[0]).exists();
					case "mkdir":
						// mkdirs also creates missing parents, so a nested path such as
						// /etc/file_trigger works on first use. Null is returned whatever mkdirs
						// reports.
						return local((String) a[0]).mkdirs() ? null : null;
					case "listFiles": {
						List<DSFile> files = new ArrayList<>();
						for (File f : local((String) a[0]).listFiles()) {
							// Each local entry becomes a DSFile whose parent is the requested
							// server path and whose name is the local file name. The other
							// constructor values are fixed.
							files.add(new DSFile(0, new FilePath("/"), (String) a[0], f.getName()));
						}
						return files.toArray(new DSFile[0]);
					}
					case "getInputStream":
						return new FileInputStream(local((String) a[0]));
					case "getOutputStream":
						return new FileOutputStream(local((String) a[0]));
					default:
						return null;
					}
				});
		// An anonymous class is used instead of a lambda so that the observer given to setObserver
		// can be kept for the later enqueue call.
		final ScriptRunnerSession session = (ScriptRunnerSession) Proxy.newProxyInstance(
				ScriptRunnerSession.class.getClassLoader(), new Class[] { ScriptRunnerSession.class },
				new java.lang.reflect.InvocationHandler() {
					private ScriptRunnerSessionObserver observer;

					public Object invoke(Object p, java.lang.reflect.Method m, Object[] a) {
						switch (m.getName()) {
						case "setObserver":
							this.observer = (ScriptRunnerSessionObserver) a[0];
							return null;
						case "enqueue": {
							runs.add((ScriptRunnerParam) a[0]);
							final ScriptRunnerResult result = new ScriptRunnerResult();
							result.setExitStatus(0);
							// The end is reported on a new thread rather than the caller's. The
							// caller must therefore wait for it, as the second test does with a
							// latch.
							new Thread(() -> this.observer.executionEnd(result)).start();
							// A fixed ID, which the second test expects enqueue to pass through
							// unchanged.
							return "exec-1";
						}
						default:
							return null;
						}
					}
				});
		final ScriptRunnerSessionFactory factory = (ScriptRunnerSessionFactory) Proxy.newProxyInstance(
				ScriptRunnerSessionFactory.class.getClassLoader(), new Class[] { ScriptRunnerSessionFactory.class },
				(p, m, a) -> "newSession".equals(m.getName()) ? session : null);
		return (ModuleContext) Proxy.newProxyInstance(ModuleContext.class.getClassLoader(),
				new Class[] { ModuleContext.class }, (p, m, a) -> {
					if ("getModuleProxy".equals(m.getName())) {
						// Module interfaces are compared by Class identity. An unknown interface
						// gets null.
						return a[0] == FileManager.class ? fileManager : a[0] == ScriptRunnerSessionFactory.class ? factory : null;
					}
					return null;
				});
	}

	/**
	 * Writes only triggerId, triggerName, watchFile and user as children of a trigger element.
	 */
	private static final SaveTriggerForNodeAction SAVER = (taskNode, trigger) -> {
		FileTrigger fileTrigger = (FileTrigger) trigger;
		Element element = XMLUtil.appendNewElement(taskNode, "trigger");
		XMLUtil.appendNewElement(element, "triggerId", fileTrigger.getTriggerId());
		XMLUtil.appendNewElement(element, "triggerName", fileTrigger.getTriggerName());
		XMLUtil.appendNewElement(element, "watchFile", fileTrigger.getWatchFile());
		XMLUtil.appendNewElement(element, "user", fileTrigger.getUser());
	};

	/**
	 * Reads back the four elements SAVER writes and fills every other constructor argument with
	 * fixed values. Only those four fields, plus what the task file itself stores, survive a save
	 * and load.
	 */
	private static final LoadTriggerForFileSystem LOADER = node -> new FileTriggerImpl(
			TriggerUtil.getNodeValue(TriggerUtil.searchNode(node, "triggerId")),
			TriggerUtil.getNodeValue(TriggerUtil.searchNode(node, "triggerName")),
			TriggerUtil.getNodeValue(TriggerUtil.searchNode(node, "watchFile")), 0, 5, new HashMap<>(), new HashMap<>(),
			0, 0, 1, false, TriggerUtil.getNodeValue(TriggerUtil.searchNode(node, "user")), "");

	/**
	 * Owner alice and trigger name inbox make up the stored file name. Type production later shows
	 * up as the TYPE option of the queued param.
	 */
	private static Task task() {
		FileTrigger trigger = new FileTriggerImpl("t-1", "inbox", "/data/in/*.csv", 0, 5, new HashMap<>(),
				new HashMap<>(), 0, 0, 1, false, "alice", "secret");
		Task task = new Task("task-1", "file_trigger", "sales", "import", Task.STATUS_IDLE, trigger);
		task.setOwner("alice");
		task.setType("production");
		return task;
	}

	@Test
	void tasksAreStoredReadBackAndSwitchedOffByImport() throws Exception {
		ModuleContext context = context();
		TriggerManagerUtil.saveTask(context, SAVER, task(), "/etc/file_trigger");

		// The file name is owner@triggerName, here alice@inbox, under the directory passed to
		// saveTask.
		File stored = local("/etc/file_trigger/alice@inbox");
		assertTrue(stored.isFile());
		// an import that disables the triggers rewrites the stored status
		ImportExportUtil.changeTriggerStatus(stored, ImportExportInfo.TriggerStatusOption.DISABLE.toStatusInt());

		UserTaskManager taskManager = new UserTaskManager();
		// Loading starts from a new UserTaskManager, so the single task found can only have come
		// from the stored file.
		TriggerManagerUtil.loadTasksFromDirectory(context, LOADER, "/etc/file_trigger", taskManager);

		Task[] tasks = taskManager.getAllTasksAsRoot();
		assertEquals(1, tasks.length);
		Task loaded = tasks[0];
		assertEquals("task-1", loaded.getTaskId());
		assertEquals("sales", loaded.getServiceName());
		assertEquals("import", loaded.getScriptName());
		assertEquals("production", loaded.getType());
		assertEquals("alice", loaded.getOwner());
		// The task was stored as idle, so the disabled state can only come from the rewrite by
		// changeTriggerStatus.
		assertFalse(loaded.isEnabled());
		assertEquals("/data/in/*.csv", ((FileTrigger) loaded.getTrigger()).getWatchFile());
	}

	@Test
	void taskScriptIsQueuedAndListenersHearItsEnd() throws Exception {
		final Task task = task();
		final CountDownLatch ended = new CountDownLatch(1);
		final List<String> events = new ArrayList<>();
		ScriptExecutorConnection conn = new ScriptExecutorConnection(context());
		conn.addTaskEventListener(new TaskEventListener() {
			public void taskStart(TaskEvent e) {
				events.add("start");
			}

			public void taskEnded(TaskEvent e) {
				events.add("end:" + e.getSourceTask().getResult().getExitStatus());
				ended.countDown();
			}
		});
		// The factory fake returns the same session for any arguments, so the user and password
		// here are not checked.
		conn.connect("alice", "secret".toCharArray(), "FileTrigger - a.csv");
		Map<String, String> args = new HashMap<>();
		args.put("trigger.filepath", "/data/in/a.csv");

		assertEquals("exec-1", conn.enqueue(task, args, "FileTrigger - a.csv"));

		// The end event arrives on the session fake's thread. The latch with a 10-second limit
		// keeps the assertions below from running before it.
		assertTrue(ended.await(10, TimeUnit.SECONDS));
		// start must come before the end event, and the exit status 0 is the one the session fake
		// set.
		assertEquals(List.of("start", "end:0"), events);
		ScriptRunnerParam param = this.runs.get(0);
		assertEquals("sales", param.getScriptPK().getServiceName());
		assertEquals("import", param.getScriptPK().getScriptName());
		// assertSame shows that the argument map itself becomes the script input; it is not a
		// copy.
		assertSame(args, param.getInput());
		// The task's type production is expected as the TYPE option.
		assertEquals("production", param.getOption().get("TYPE"));
		assertNotNull(task.getResult());
		conn.close();
		assertFalse(conn.isConnected());
	}

	@Test
	void taskWithoutTriggerIsCopied() throws Exception {
		Task task = new Task("task-2", "file_trigger", "sales", "import", Task.STATUS_IDLE, null);
		task.setOwner("alice");

		// Copying must tolerate a null trigger, both with the task's own ID and with the overload
		// that takes a new ID, task-3.
		Task copy = task.copyTask(null);
		assertEquals("import", copy.getScriptName());
		assertEquals("alice", copy.getOwner());
		assertNull(copy.getTrigger());
		assertNull(task.copyTask(null, "task-3").getTrigger());
	}
}
