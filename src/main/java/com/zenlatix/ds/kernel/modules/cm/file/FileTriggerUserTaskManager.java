package com.zenlatix.ds.kernel.modules.cm.file;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.UserTaskManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

/**
 * The file trigger's tasks by owner, with the scheduled poll of each: removing a task cancels its
 * poll.
 */
class FileTriggerUserTaskManager extends UserTaskManager {

	/** task ID -> its scheduled poll */
	private final Map<String, ScheduledFuture<?>> futures = new HashMap<String, ScheduledFuture<?>>();

	/** Registers the task of a scheduled poll; an earlier poll of the same task is cancelled. */
	synchronized void addTask(FileTriggerTask triggerTask, ScheduledFuture<?> future) {
		Task task = triggerTask.getTask();
		// A second registration for the same task ID replaces the first. cancel(false) lets a poll
		// that is already running finish and drops only its later runs.
		ScheduledFuture<?> old = futures.put(task.getTaskId(), future);
		// Registering the same future again leaves it running.
		if (old != null && old != future) {
			old.cancel(false);
		}
		addTask(task);
	}

	/** Removes the task and cancels its poll. */
	@Override
	public synchronized boolean removeTask(Task task) {
		// The poll is cancelled even when the superclass finds no such task to remove.
		ScheduledFuture<?> future = futures.remove(task.getTaskId());
		if (future != null) {
			future.cancel(false);
		}
		return super.removeTask(task);
	}
}
