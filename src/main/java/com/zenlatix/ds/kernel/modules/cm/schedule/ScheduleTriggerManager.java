package com.zenlatix.ds.kernel.modules.cm.schedule;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.ScriptExecutorConnection;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.cm.AbstractTaskTriggerManager;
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
public class ScheduleTriggerManager extends AbstractTaskTriggerManager implements IScheduleTriggerManager {

	/** The directory of the task files in the file manager. */
	public static final String CONF_DIR = "/etc" + DataSpiderSystem.SEPARATOR + "schedule_trigger"; //$NON-NLS-1$ //$NON-NLS-2$

	private ScheduledThreadPoolExecutor scheduler;

	/** task ID -> its next firing */
	private final Map<String, ScheduledFuture<?>> futures = new HashMap<String, ScheduledFuture<?>>();

	/** Makes the manager of the tasks in {@link #CONF_DIR}. */
	public ScheduleTriggerManager() {
		super(CONF_DIR, Res.log());
	}

	/** Hands the calendar manager to the schedule triggers and makes the timer. */
	public void init() throws Exception {
		ScheduleTriggerUtil.setCalendarManager(context.getModuleProxy(CalendarManager.class));
		// A single thread runs all firings one after another, so a slow connect in fire delays
		// every other task due.
		scheduler = new ScheduledThreadPoolExecutor(1);
	}

	/** Loads the stored tasks and schedules the enabled ones. */
	public void startService() throws Exception {
		loadTasks();
		for (Task task : taskManager.getAllTasksAsRoot()) {
			schedule(task);
		}
		Res.log().info("Schedule trigger tasks: " + taskManager.getAllTasksAsRoot().length); //$NON-NLS-1$
	}

	/** Cancels every waiting firing. */
	public void stopService() throws Exception {
		if (scheduler != null) {
			// After shutdown, schedule does nothing and isAccept is false. Entries in futures stay
			// but are cancelled.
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

	/** Accepts only schedule triggers. */
	protected void checkTask(Task task) {
		if (!(task.getTrigger() instanceof ScheduleTrigger)) {
			throw new IllegalArgumentException("The trigger is not a schedule trigger: " + task.getTrigger()); //$NON-NLS-1$
		}
	}

	/** {@inheritDoc} */
	protected LoadTriggerForFileSystem createLoadAction() {
		return new ScheduleTriggerLoadForFileSystemAction();
	}

	/** {@inheritDoc} */
	protected SaveTriggerForNodeAction createSaveAction() {
		return new ScheduleTriggerSaveForFileSystemAction();
	}

	/**
	 * Schedules the task (if enabled) at the trigger's first time from now
	 * ({@link ScheduleTrigger#recalculate()}), not at the step after the time it waited for before:
	 * a task enabled again after missed times runs once at its next time, and enabling an enabled
	 * task keeps its next time. A disabled task keeps its stored time.
	 */
	protected void activate(Task task) throws Exception {
		if (task.isEnabled()) {
			task.<ScheduleTrigger>getTrigger().setNextExecuteDate(null);
		}
		schedule(task);
	}

	/** Unschedules the task. */
	protected void deactivate(Task task) {
		unschedule(task);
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
		// A time already past gives a delay of 0. For example, a next time 5 s ago fires at once.
		long delay = Math.max(0, next.getTime() - System.currentTimeMillis());
		// Synchronised, so the put and the cancel of the replaced firing cannot interleave with
		// unschedule.
		ScheduledFuture<?> old = futures.put(task.getTaskId(), scheduler.schedule(new Runnable() {
			public void run() {
				fire(task);
			}
		}, delay, TimeUnit.MILLISECONDS));
		if (old != null) {
			// false lets a firing already running finish rather than interrupting it.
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

				// enqueue returns before the script ends, so the connection is closed here when
				// the task ends.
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
			// Passes a copy of the arguments, so the run does not share the trigger's map.
			conn.enqueue(task, new HashMap(trigger.getArgs()), trigger.getTriggerName());
		} catch (Exception e) {
			// A task already marked running gets its end event, so the listeners see it end and
			// the connection is closed.
			if (task.isRunning()) {
				conn.fireTaskEnded(new TaskEvent(task, null));
			}
			Res.log().error("Failed to execute task.: taskId=" + task.getTaskId(), e); //$NON-NLS-1$
		}
		// Rescheduled whether or not the enqueue succeeded, so one failed run does not stop the
		// schedule. schedule re-checks isEnabled, so a task deactivated meanwhile is not
		// rescheduled.
		try {
			schedule(task);
		} catch (Exception e) {
			Res.log().error("Failed to schedule task.: taskId=" + task.getTaskId(), e); //$NON-NLS-1$
		}
	}
}
