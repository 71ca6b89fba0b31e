package com.zenlatix.ds.kernel.modules.cm.schedule;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.ScriptExecutorConnection;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TaskRunningException;
import com.zenlatix.ds.common.trigger.TriggerManagerUtil;
import com.zenlatix.ds.common.trigger.UserTaskManager;
import com.zenlatix.ds.trigger.TaskEvent;
import com.zenlatix.ds.trigger.TaskEventListener;
import com.zenlatix.ds.trigger.scheduler.IScheduleTriggerManager;
import com.zenlatix.ds.trigger.scheduler.ScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.ScheduleTriggerUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The schedule trigger manager module. Each task's {@link ScheduleTrigger} works out its next
 * time (holidays asked of the calendar manager, as the trigger's holiday operation says); at that
 * time the task's script is enqueued in the script runner as the trigger's user, and the next
 * time is worked out and waited for. Tasks are stored one file each in /etc/schedule_trigger
 * ("owner@triggerName") and loaded again when the service starts.
 */
public class ScheduleTriggerManager implements IScheduleTriggerManager, TaskEventListener, ModuleComponent, ModuleService {

	/** The directory of the task files in the file manager. */
	public static final String CONF_DIR = "/etc" + DataSpiderSystem.SEPARATOR + "schedule_trigger"; //$NON-NLS-1$ //$NON-NLS-2$

	private ModuleContext context;

	private ScheduledThreadPoolExecutor scheduler;

	private final UserTaskManager taskManager = new UserTaskManager();

	/** task ID -> its next firing */
	private final Map<String, ScheduledFuture<?>> futures = new HashMap<String, ScheduledFuture<?>>();

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** Hands the calendar manager to the schedule triggers and makes the timer. */
	public void init() throws Exception {
		ScheduleTriggerUtil.setCalendarManager(context.getModuleProxy(CalendarManager.class));
		scheduler = new ScheduledThreadPoolExecutor(1);
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
	}

	/** Loads the stored tasks and schedules the enabled ones. */
	public void startService() throws Exception {
		getSessionManager().doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				TriggerManagerUtil.loadTasksFromDirectory(context, new ScheduleTriggerLoadForFileSystemAction(), CONF_DIR, taskManager);
				return null;
			}
		});
		for (Task task : taskManager.getAllTasksAsRoot()) {
			schedule(task);
		}
		Res.log().info("Schedule trigger tasks: " + taskManager.getAllTasksAsRoot().length); //$NON-NLS-1$
	}

	/** Cancels every waiting firing. */
	public void stopService() throws Exception {
		if (scheduler != null) {
			scheduler.shutdownNow();
		}
	}

	/**
	 * The schedule triggers need no licence of their own: the manager accepts tasks while it
	 * runs.
	 */
	public boolean isAccept() {
		return scheduler != null && !scheduler.isShutdown();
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

	/** Stores the task (a task without owner becomes the session user's), then schedules it. */
	public synchronized void addTask(Task task) throws Exception {
		Assert.notNull(task, "task"); //$NON-NLS-1$
		if (!(task.getTrigger() instanceof ScheduleTrigger)) {
			throw new IllegalArgumentException("The trigger is not a schedule trigger: " + task.getTrigger()); //$NON-NLS-1$
		}
		DSUser user = getSessionUser();
		// a new task belongs to the session user
		if (task.getOwner() == null || task.getOwner().length() == 0) {
			task.setOwner(user.getName());
			task.setCreator(user.getName());
		}
		save(task);
		taskManager.addTask(task);
		schedule(task);
	}

	/** Replaces the stored task of the same id (not while it runs). */
	public synchronized void updateTask(Task newTask) throws Exception {
		Assert.notNull(newTask, "task"); //$NON-NLS-1$
		DSUser user = getSessionUser();
		newTask.setModified(System.currentTimeMillis());
		newTask.setModifier(user.getName());
		Task registered = taskManager.getRegisteredTask(user, newTask);
		if (registered == null) {
			throw new IllegalArgumentException("Task(" + newTask + ") is not found."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		removeTask(registered);
		addTask(newTask);
	}

	/** Unschedules the task and removes its file (not while it runs). */
	public synchronized void removeTask(Task task) throws Exception {
		DSUser user = getSessionUser();
		Task registered = taskManager.getRegisteredTask(user, task);
		if (registered == null) {
			return;
		}
		if (registered.isRunning()) {
			throw new TaskRunningException("This task is running."); //$NON-NLS-1$
		}
		unschedule(registered);
		final String path = CONF_DIR + DataSpiderSystem.SEPARATOR + registered.getOwner() + "@" //$NON-NLS-1$
				+ registered.getTrigger().getTriggerName();
		getSessionManager().doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				getFileManager().rm(path);
				return null;
			}
		});
		taskManager.removeTask(registered);
	}

	/** Enables (and schedules) or disables (and unschedules) the task, storing the change. */
	public synchronized void setEnabled(Task task, boolean enabled) throws Exception {
		DSUser user = getSessionUser();
		Task registered = taskManager.getRegisteredTask(user, task);
		if (registered == null) {
			throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		registered.setEnabled(enabled);
		save(registered);
		unschedule(registered);
		schedule(registered);
	}

	/** {@inheritDoc} */
	public synchronized boolean isEnabled(Task task) throws Exception {
		Task registered = taskManager.getRegisteredTask(getSessionUser(), task);
		if (registered == null) {
			throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return registered.isEnabled();
	}

	/** Drops the tasks in memory and loads and schedules them again from their files. */
	public synchronized void resetAllTasks() throws Exception {
		for (Task task : taskManager.getAllTasksAsRoot()) {
			unschedule(task);
			taskManager.removeTask(task);
		}
		startService();
	}

	/** {@inheritDoc} */
	public void taskStart(TaskEvent e) {
		Task task = e.getSourceTask();
		task.setTaskStatus(Task.STATUS_RUNNING);
		task.setLastExecuted(System.currentTimeMillis());
		Res.log().info("Task started:" + task); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	public void taskEnded(TaskEvent e) {
		Task task = e.getSourceTask();
		task.setTaskStatus(task.isEnabled() ? Task.STATUS_IDLE : Task.STATUS_DISABLED);
		ScriptRunnerResult result = task.getResult();
		Res.log().info("Task ended:(" + (result != null ? result.getExitStatus() : -20001) + ") " + task); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Waits for the trigger's next time (none after its period has ended). */
	private synchronized void schedule(final Task task) throws Exception {
		if (!task.isEnabled() || scheduler == null || scheduler.isShutdown()) {
			return;
		}
		ScheduleTrigger trigger = task.getTrigger();
		Date next = trigger.nextExecuteDate();
		if (next == null) {
			Res.log().info("No further time of task " + task.getTaskId()); //$NON-NLS-1$
			return;
		}
		long delay = Math.max(0, next.getTime() - System.currentTimeMillis());
		ScheduledFuture<?> old = futures.put(task.getTaskId(), scheduler.schedule(new Runnable() {
			public void run() {
				fire(task);
			}
		}, delay, TimeUnit.MILLISECONDS));
		if (old != null) {
			old.cancel(false);
		}
		Res.log().debug("Task " + task.getTaskId() + " scheduled at " + next); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private synchronized void unschedule(Task task) {
		ScheduledFuture<?> future = futures.remove(task.getTaskId());
		if (future != null) {
			future.cancel(false);
		}
	}

	/** Enqueues the task's script, then waits for the next time. */
	private void fire(Task task) {
		ScheduleTrigger trigger = task.getTrigger();
		Res.log().info("Schedule trigger fired: " + trigger.getTriggerName() + " task=" + task.getTaskId()); //$NON-NLS-1$ //$NON-NLS-2$
		final ScriptExecutorConnection conn = new ScriptExecutorConnection(context);
		try {
			conn.addTaskEventListener(this);
			conn.addTaskEventListener(new TaskEventListener() {
				public void taskStart(TaskEvent e) {
				}

				public void taskEnded(TaskEvent e) {
					try {
						if (conn.isConnected()) {
							conn.close();
						}
					} catch (Exception ex) {
						Res.log().error("ScriptRunnerConnection close error.", ex); //$NON-NLS-1$
					}
				}
			});
			conn.connect(trigger.getUser(), trigger.getPassword().toCharArray(), trigger.getTriggerName());
			conn.enqueue(task, new HashMap(trigger.getArgs()), trigger.getTriggerName());
		} catch (Exception e) {
			if (task.isRunning()) {
				conn.fireTaskEnded(new TaskEvent(task, null));
			}
			Res.log().error("Failed to execute task.: taskId=" + task.getTaskId(), e); //$NON-NLS-1$
		}
		try {
			schedule(task);
		} catch (Exception e) {
			Res.log().error("Failed to schedule task.: taskId=" + task.getTaskId(), e); //$NON-NLS-1$
		}
	}

	private void save(final Task task) throws Exception {
		getSessionManager().doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				TriggerManagerUtil.saveTask(context, new ScheduleTriggerSaveForFileSystemAction(), task, CONF_DIR);
				return null;
			}
		});
	}

	private FileManager getFileManager() throws Exception {
		return context.getModuleProxy(FileManager.class);
	}

	private DataSpiderSessionManager getSessionManager() throws Exception {
		return context.getModuleProxy(DataSpiderSessionManager.class);
	}

	private DSUser getSessionUser() throws Exception {
		return getSessionManager().getSession().getDSUser();
	}
}
