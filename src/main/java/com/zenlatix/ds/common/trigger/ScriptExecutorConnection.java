package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSession;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionFactory;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerOption;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.trigger.TaskEvent;
import com.zenlatix.ds.trigger.TaskEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the script of a trigger task through a script runner session of the task's user, and
 * tells the listeners when the run starts and ends. Before a listener hears of the end, the task's
 * {@link Task#getResult() result} is set. One connection runs one task at a time.
 */
public class ScriptExecutorConnection {

	private final ModuleContext context;

	/**
	 * A copy-on-write list lets a listener be added while events are being fired; each firing
	 * walks a snapshot of the list.
	 */
	private final List<TaskEventListener> listeners = new CopyOnWriteArrayList<TaskEventListener>();

	private ScriptRunnerSession session;

	/**
	 * @param context the context of the trigger module; the script runner session factory is
	 *            taken from it
	 */
	public ScriptExecutorConnection(final ModuleContext context) {
		this.context = context;
	}

	/**
	 * @param listener a listener of the start and end of the runs
	 */
	public void addTaskEventListener(final TaskEventListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Opens a script runner session of the user.
	 *
	 * @param user the user the script runs as
	 * @param password the user's password
	 * @param description the description of the session (shown with the running scripts)
	 * @throws Exception if the user cannot log in or there is no script runner
	 */
	public void connect(final String user, final char[] password, final String description) throws Exception {
		final ScriptRunnerSessionFactory factory = this.context.getModuleProxy(ScriptRunnerSessionFactory.class);
		this.session = factory.newSession(user, password, description);
	}

	/**
	 * @return true between {@link #connect} and {@link #close}
	 */
	public boolean isConnected() {
		return this.session != null;
	}

	/**
	 * Runs the task's script and waits for its end.
	 *
	 * @param task the task
	 * @param args the script input (variable name to value)
	 * @param description the description of the run
	 * @return the result of the run
	 * @throws Exception if the script cannot be run
	 */
	public ScriptRunnerResult execute(final Task task, final Map args, final String description) throws Exception {
		final ScriptRunnerParam param = createParam(task, args, description);
		fireTaskStart(new TaskEvent(task, param));
		// If the run throws, the result stays null, so the task's previous result is cleared and
		// the listeners still hear of the end.
		ScriptRunnerResult result = null;
		try {
			// The session is checked inside the try, so calling execute before connect or after
			// close still fires both start and end before the IllegalStateException.
			result = getSession().execute(param);
			return result;
		} finally {
			// Runs on success and on failure. An exception thrown by a listener here replaces the
			// one from the script run.
			task.setResult(result);
			fireTaskEnded(new TaskEvent(task, param));
		}
	}

	/**
	 * Puts the task's script in the queue of the script runner and returns at once; the
	 * listeners hear of the end when the run ends.
	 *
	 * @param task the task
	 * @param args the script input (variable name to value)
	 * @param description the description of the run
	 * @return the execution id
	 * @throws Exception if the script cannot be queued
	 */
	public String enqueue(final Task task, final Map args, final String description) throws Exception {
		final ScriptRunnerParam param = createParam(task, args, description);
		// Unlike execute, a missing session fails here, before any event is fired.
		final ScriptRunnerSession runnerSession = getSession();
		// The observer is set before the run is queued, so a run that ends at once still reaches
		// the listeners.
		runnerSession.setObserver(result -> {
			task.setResult(result);
			fireTaskEnded(new TaskEvent(task, param));
		});
		// If the enqueue below throws, the start has been fired but no end will come from the
		// observer; fireTaskEnded is public for that case.
		fireTaskStart(new TaskEvent(task, param));
		return runnerSession.enqueue(param);
	}

	/**
	 * Tells every listener that a run has ended, e.g. one that failed before the script runner
	 * took it.
	 *
	 * @param event the event
	 */
	public void fireTaskEnded(final TaskEvent event) {
		for (TaskEventListener listener : this.listeners) {
			listener.taskEnded(event);
		}
	}

	/**
	 * Closes the script runner session.
	 *
	 * @throws Exception if the session cannot be closed
	 */
	public void close() throws Exception {
		final ScriptRunnerSession runnerSession = this.session;
		// The field is cleared before closing, so isConnected is false and a second close does
		// nothing, even if this close throws.
		this.session = null;
		if (runnerSession != null) {
			runnerSession.close();
		}
	}

	private void fireTaskStart(final TaskEvent event) {
		for (TaskEventListener listener : this.listeners) {
			listener.taskStart(event);
		}
	}

	private ScriptRunnerSession getSession() {
		if (this.session == null) {
			throw new IllegalStateException("not connected");
		}
		return this.session;
	}

	/**
	 * The deployed script of the task's project, with the task's execution type, log level and
	 * XML log setting.
	 */
	private static ScriptRunnerParam createParam(final Task task, final Map args, final String description) {
		final ScriptRunnerParam param = new ScriptRunnerParam();
		param.setScriptPK(ScriptPK.ofDeployedProject(task.getServiceName(), task.getScriptName()));
		// A null input becomes an empty map. A non-null map is handed on as given.
		param.setInput(args == null ? new HashMap() : args);
		final ScriptRunnerOption option = new ScriptRunnerOption();
		option.setDescription(description);
		// With a null type, the option keeps its own default type.
		if (task.getType() != null) {
			option.setType(task.getType());
		}
		option.setEnableTypeSwitch(task.isTypeSwitchEnabled());
		option.setLogLevel(task.getLogLevel());
		option.setEnableXMLLog(task.isXMLLogEnabled());
		param.setOption(option);
		return param;
	}
}
