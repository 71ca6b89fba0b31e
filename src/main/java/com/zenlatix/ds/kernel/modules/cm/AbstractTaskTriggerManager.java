package com.zenlatix.ds.kernel.modules.cm;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TaskRunningException;
import com.zenlatix.ds.common.trigger.TriggerManagerUtil;
import com.zenlatix.ds.common.trigger.UserTaskManager;
import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.trigger.TaskEvent;
import com.zenlatix.ds.trigger.TaskEventListener;

import java.io.InputStream;
import java.util.Properties;

/**
 * The common part of the trigger manager modules that keep their tasks per user and store them
 * one file each ("owner@triggerName") in a directory of the server's file system: the tasks are
 * loaded as root when the service starts, and added, updated, enabled and removed as the session
 * user. A subclass checks its trigger type, names its load and save actions and may take its
 * tasks into service when they are added or enabled ({@link #activate(Task)}) and out of it when
 * they are removed or disabled ({@link #deactivate(Task)}).
 */
public abstract class AbstractTaskTriggerManager implements ITriggerManager, TaskEventListener, ModuleComponent,
		ModuleService {

	/** the context of the module */
	protected ModuleContext context;

	/** the tasks of every user */
	protected final UserTaskManager taskManager = new UserTaskManager();

	/** the directory of the task files in the file manager */
	protected String confDir;

	/** the settings of the module's properties file (see {@link #loadTriggerProperties(String)}) */
	protected final Properties triggerProps = new Properties();

	/** the log of the task messages */
	private final LogAPI log;

	/**
	 * Only checkLicense sets this, and never back to false; it stays false until a check succeeds.
	 */
	private boolean isAccepted = false;

	/**
	 * @param confDir the directory of the task files in the file manager
	 * @param log the log of the task messages
	 */
	protected AbstractTaskTriggerManager(String confDir, LogAPI log) {
		this.confDir = confDir;
		this.log = log;
	}

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
	}

	/** {@inheritDoc} */
	public void stopService() throws Exception {
	}

	/**
	 * @return true if the licence allows the triggers (see
	 *         {@link #checkLicense(String, int[], String)})
	 */
	public boolean isAccept() {
		return isAccepted;
	}

	/**
	 * Checks the licence of the triggers; without it they are not accepted and a warning is
	 * logged.
	 *
	 * @param componentName the licence component of the triggers
	 * @param packageTypes the licence package types the triggers may run under
	 * @param triggers the triggers' name in the warning ("HTTP triggers")
	 * @return true if the licence allows the triggers
	 */
	protected boolean checkLicense(String componentName, int[] packageTypes, String triggers) {
		try {
			LicenseManager licenseManager = context.getModuleProxy(LicenseManager.class);
			licenseManager.checkLicense(componentName, packageTypes);
			// This is reached only when the licence check returns without an exception.
			isAccepted = true;
		} catch (Exception e) {
			// A failed check is logged, not rethrown; the caller decides from the returned flag.
			Res.boot().warn(triggers + " are not available: " + e.getMessage()); //$NON-NLS-1$
		}
		return isAccepted;
	}

	/**
	 * Reads the module's properties file into {@link #triggerProps}. The file is optional: without
	 * it the defaults are used.
	 *
	 * @param resource the file's resource name in the module's class loader
	 */
	protected void loadTriggerProperties(String resource) throws Exception {
		// Null when the file is absent. A loaded file adds to triggerProps, and its keys replace
		// earlier values of the same key.
		InputStream inStream = context.getModuleClassLoader().getResourceAsStream(resource);
		if (inStream != null) {
			try {
				triggerProps.load(inStream);
			} finally {
				inStream.close();
			}
		}
	}

	/** {@inheritDoc} */
	public synchronized Task getTask(String taskId) throws Exception {
		return taskManager.getTask(getSessionUser(), taskId);
	}

	/** {@inheritDoc} */
	public synchronized Task[] getAllTasks() throws Exception {
		return taskManager.getAllTasks(getSessionUser());
	}

	/** {@inheritDoc} */
	public synchronized Task[] getAllTasksAsRoot() throws Exception {
		return taskManager.getAllTasksAsRoot();
	}

	/**
	 * Stores the task (a task without owner becomes the session user's) after
	 * {@link #checkTask(Task)}, then takes it into service.
	 */
	public synchronized void addTask(Task task) throws Exception {
		Assert.notNull(task, "task"); //$NON-NLS-1$
		// The check runs before an owner is assigned, so checkTask may see a task with no owner.
		checkTask(task);
		DSUser user = getSessionUser();
		// a new task belongs to the session user
		if (task.getOwner() == null || task.getOwner().length() == 0) {
			task.setOwner(user.getName());
			task.setCreator(user.getName());
		}
		// The file is written before the task is registered, so a failed write leaves nothing in
		// memory. A failing activate leaves the task both stored and registered.
		save(task);
		taskManager.addTask(task);
		activate(task);
	}

	/** Replaces the stored task of the same id (not while it runs). */
	public synchronized void updateTask(Task newTask) throws Exception {
		Assert.notNull(newTask, "task"); //$NON-NLS-1$
		DSUser user = getSessionUser();
		// The modifier stamps are set on the argument even when no registered task is found.
		newTask.setModified(System.currentTimeMillis());
		newTask.setModifier(user.getName());
		// The lookup is among the session user's tasks, so another user's task counts as not
		// found.
		Task registered = taskManager.getRegisteredTask(user, newTask);
		if (registered == null) {
			throw new IllegalArgumentException("Task(" + newTask + ") is not found."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Throws TaskRunningException while the old task runs, leaving everything unchanged.
		removeTask(registered);
		try {
			addTask(newTask);
		} catch (Exception e) {
			// keep the old task when the new one cannot be stored
			if (!taskManager.contains(user, newTask)) {
				save(registered);
				taskManager.addTask(registered);
				activate(registered);
			}
			throw e;
		}
	}

	/** Takes the task out of service and removes its file (not while it runs); an unknown task is ignored. */
	public synchronized void removeTask(Task task) throws Exception {
		Task registered = taskManager.getRegisteredTask(getSessionUser(), task);
		if (registered == null) {
			return;
		}
		if (registered.isRunning()) {
			throw new TaskRunningException("This task is running."); //$NON-NLS-1$
		}
		deactivate(registered);
		// For example, owner "alice" and trigger "nightly" give
		// "<confDir><SEPARATOR>alice@nightly", the file save wrote.
		final String path = confDir + DataSpiderSystem.SEPARATOR + registered.getOwner() + "@" //$NON-NLS-1$
				+ registered.getTrigger().getTriggerName();
		// The file is removed as root, whatever the session user.
		getSessionManager().doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				getFileManager().rm(path);
				return null;
			}
		});
		// Dropped from memory only after the file is gone; if rm fails, the task stays registered
		// but is already out of service.
		taskManager.removeTask(registered);
	}

	/** Enables or disables the task, storing the change, and takes it into service again. */
	public synchronized void setEnabled(Task task, boolean enabled) throws Exception {
		Task registered = taskManager.getRegisteredTask(getSessionUser(), task);
		if (registered == null) {
			throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The flag changes in memory before save, so it stays changed even when save throws.
		registered.setEnabled(enabled);
		save(registered);
		// The task is taken out of service and back in, even when the flag is unchanged, so
		// activate sees the new flag.
		deactivate(registered);
		activate(registered);
	}

	/** {@inheritDoc} */
	public synchronized boolean isEnabled(Task task) throws Exception {
		Task registered = taskManager.getRegisteredTask(getSessionUser(), task);
		if (registered == null) {
			throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return registered.isEnabled();
	}

	/** Drops the tasks in memory and loads them again from their files ({@link #startService()}). */
	public synchronized void resetAllTasks() throws Exception {
		for (Task task : taskManager.getAllTasksAsRoot()) {
			deactivate(task);
			taskManager.removeTask(task);
		}
		// The reload runs while this object's lock is still held, so no other task call
		// interleaves with it.
		startService();
	}

	/** {@inheritDoc} */
	public void taskStart(TaskEvent e) {
		Task task = e.getSourceTask();
		// Not synchronized: status and execution time change outside the lock of the task methods.
		task.setTaskStatus(Task.STATUS_RUNNING);
		task.setLastExecuted(System.currentTimeMillis());
		log.info("Task started:" + task); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	public void taskEnded(TaskEvent e) {
		Task task = e.getSourceTask();
		// A task disabled while it ran ends as disabled, not idle.
		task.setTaskStatus(task.isEnabled() ? Task.STATUS_IDLE : Task.STATUS_DISABLED);
		ScriptRunnerResult result = task.getResult();
		// -20001 is logged when the task left no result.
		log.info("Task ended:(" + (result != null ? result.getExitStatus() : -20001) + ") " + task); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Checks a task before it is added.
	 *
	 * @throws IllegalArgumentException if the task's trigger is not of this module or cannot be served
	 */
	protected abstract void checkTask(Task task) throws Exception;

	/** @return the action that reads the trigger element of a task file */
	protected abstract LoadTriggerForFileSystem createLoadAction();

	/** @return the action that writes the trigger element of a task file */
	protected abstract SaveTriggerForNodeAction createSaveAction();

	/** Takes an added or enabled task into service; nothing by default. */
	protected void activate(Task task) throws Exception {
	}

	/** Takes a task out of service before it is removed or enabled again; nothing by default. */
	protected void deactivate(Task task) {
	}

	/**
	 * @param task a task of this module
	 * @return the path the task's trigger serves (see {@link #findTaskByPath(String, String)}), null by default
	 */
	protected String getTriggerPath(Task task) {
		// With this default, findTaskByPath never finds a task, because a path never equals null.
		return null;
	}

	/**
	 * @param path a path as {@link #getTriggerPath(Task)} gives it
	 * @param exceptTaskId a task that does not count, or null
	 * @return the task (of any user) whose trigger serves the path, or null if there is none
	 */
	protected synchronized Task findTaskByPath(String path, String exceptTaskId) {
		for (Task task : taskManager.getAllTasksAsRoot()) {
			// The task of that id is skipped, so a task is not found against its own path.
			if (exceptTaskId != null && exceptTaskId.equals(task.getTaskId())) {
				continue;
			}
			// A null path matches no task.
			if (path != null && path.equals(getTriggerPath(task))) {
				return task;
			}
		}
		return null;
	}

	/** Loads the stored tasks (as root, they belong to every user). */
	protected void loadTasks() throws Exception {
		// Loaded as root: the directory holds the tasks of every user.
		getSessionManager().doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				TriggerManagerUtil.loadTasksFromDirectory(context, createLoadAction(), confDir, taskManager);
				return null;
			}
		});
	}

	/** Writes the task's file (as root). */
	protected void save(final Task task) throws Exception {
		getSessionManager().doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				// Each save takes a new save action from the subclass.
				TriggerManagerUtil.saveTask(context, createSaveAction(), task, confDir);
				return null;
			}
		});
	}

	/** @return the file manager */
	protected FileManager getFileManager() throws Exception {
		return context.getModuleProxy(FileManager.class);
	}

	/** @return the session manager */
	protected DataSpiderSessionManager getSessionManager() throws Exception {
		return context.getModuleProxy(DataSpiderSessionManager.class);
	}

	/** @return the user of the calling session */
	protected DSUser getSessionUser() throws Exception {
		return getSessionManager().getSession().getDSUser();
	}
}
