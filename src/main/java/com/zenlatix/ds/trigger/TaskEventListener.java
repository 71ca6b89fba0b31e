package com.zenlatix.ds.trigger;

import java.util.EventListener;

/**
 * Receives the start and the end of a task's script run.
 */
public interface TaskEventListener extends EventListener {

	/**
	 * Called when the script of the task starts.
	 *
	 * @param e the event
	 */
	void taskStart(TaskEvent e);

	/**
	 * Called when the script of the task has ended, also after a failure.
	 *
	 * @param e the event
	 */
	void taskEnded(TaskEvent e);
}
