package com.zenlatix.ds.trigger;

import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.trigger.Task;

import java.util.EventObject;

/**
 * Tells a {@link TaskEventListener} that the script of a task starts or has ended. The result of
 * an ended run is the task's {@link Task#getResult() result}.
 */
public class TaskEvent extends EventObject {

	private static final long serialVersionUID = 3969431385622406227L;

	/**
	 * Transient, so after deserialization this is null, the same as for a run that could not be
	 * started.
	 */
	private final transient ScriptRunnerParam scriptRunnerParam;

	/**
	 * @param task the task whose script runs
	 * @param scriptRunnerParam the script, input and options of the run, or null when they are not
	 *            known (e.g. the run could not be started)
	 */
	public TaskEvent(final Task task, final ScriptRunnerParam scriptRunnerParam) {
		// EventObject rejects a null task with IllegalArgumentException.
		super(task);
		this.scriptRunnerParam = scriptRunnerParam;
	}

	/**
	 * @return the task whose script runs
	 */
	public Task getSourceTask() {
		// The constructor takes only a Task as source, so this cast holds.
		return (Task) getSource();
	}

	/**
	 * @return the script, input and options of the run, or null
	 */
	public ScriptRunnerParam getScriptRunnerParam() {
		return this.scriptRunnerParam;
	}
}
