package com.zenlatix.ds.trigger;

import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;

import java.util.EventObject;

/**
 * Tells a {@link TaskEventListener} that the script of a task starts or has ended.
 */
public class TaskEvent extends EventObject {

	private static final long serialVersionUID = 3969431385622406227L;

	private final ScriptRunnerResult result;

	/**
	 * @param task the task whose script runs
	 * @param result the result of the run, or null when it is not known (yet)
	 */
	public TaskEvent(final Task task, final ScriptRunnerResult result) {
		super(task);
		this.result = result;
	}

	/**
	 * @return the task whose script runs
	 */
	public Task getSourceTask() {
		return (Task) getSource();
	}

	/**
	 * @return the result of the run, or null when it is not known
	 */
	public ScriptRunnerResult getResult() {
		return this.result;
	}
}
