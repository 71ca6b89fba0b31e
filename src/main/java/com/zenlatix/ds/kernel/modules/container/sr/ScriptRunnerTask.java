package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.script.ExecutionInfo;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.common.fw.Chain;
import com.zenlatix.ds.script.runtime.RuntimeScript;
import com.zenlatix.ds.script.runtime.ScriptOutput;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One execution of a deployed script: run at once in the caller's thread
 * ({@link #execute(ThreadManager)}) or queued for a thread of the container
 * ({@link #enqueue(ThreadManager)}), under the session of the user who asked for it. It loads the
 * script through a new runtime context, runs it with the input of the parameter and gives its
 * exit status, result data and failures as a {@link ScriptRunnerResult}.
 */
class ScriptRunnerTask implements Runnable {

	private final DataSpiderScriptRunnerContainerImpl container;

	private final ScriptRunnerParam param;

	private final ScriptRunnerTaskObserver observer;

	private final String sessionID;

	private final String owner;

	/**
	 * Set when the task is created, so for a queued task it is the time it was queued.
	 */
	private final long enqueueTimestamp = System.currentTimeMillis();

	/**
	 * Counted down once the result is set, by whichever of run, execute or kill ends the task;
	 * later countDown calls do nothing.
	 */
	private final CountDownLatch ended = new CountDownLatch(1);

	private volatile RuntimeContextImpl runtimeContext;

	private volatile boolean killed;

	/**
	 * Guarded by this; null until the execution ends or is killed before it starts.
	 */
	private ScriptRunnerResult result;

	/**
	 * Creates the execution for the current session.
	 * 
	 * @param container
	 *            the script runner container
	 * @param param
	 *            the script and its input and options
	 * @param observer
	 *            told when a queued execution ends, or null
	 */
	ScriptRunnerTask(DataSpiderScriptRunnerContainerImpl container, ScriptRunnerParam param,
			ScriptRunnerTaskObserver observer) throws ScriptRunnerException {
		this.container = container;
		this.param = param;
		this.observer = observer;
		Session session;
		try {
			// The session is read in the creating thread, so a queued run later uses the session
			// and user of whoever queued it.
			session = container.getSession();
		} catch (Exception e) {
			throw new ScriptRunnerException(e.getMessage(), e);
		}
		this.sessionID = session.getSessionID();
		this.owner = session.getUserName();
	}

	String getExecutionID() {
		return param.getID();
	}

	/**
	 * Returns the name of the user who asked for the execution.
	 */
	String getOwner() {
		return owner;
	}

	ScriptRunnerTaskObserver getObserver() {
		return observer;
	}

	/**
	 * Returns the result of a queued execution once it has ended, else null.
	 */
	synchronized ScriptRunnerResult getEnqueueResult() {
		return result;
	}

	/**
	 * Returns what is known of the execution: queued ones have no start time yet.
	 */
	ExecutionInfo createExecutionInfo() {
		RuntimeContextImpl rc = runtimeContext;
		ExecutionInfo info;
		if (rc != null) {
			info = rc.createExecutionInfo();
		} else {
			info = new ExecutionInfo();
			info.setExecutionID(getExecutionID());
			info.setScriptPK(param.getScriptPK());
			info.setOwner(owner);
		}
		info.setEnqueueTimestamp(enqueueTimestamp);
		return info;
	}

	/**
	 * Queues the execution.
	 * 
	 * @return the execution ID
	 */
	String enqueue(ThreadManager threadManager) throws IOException, ScriptRunnerException {
		check();
		threadManager.enqueue(this);
		return getExecutionID();
	}

	/**
	 * Runs the execution in the calling thread.
	 */
	ScriptRunnerResult execute(ThreadManager threadManager) throws IOException, ScriptRunnerException {
		check();
		threadManager.backdoorExecutionStart(this);
		try {
			ScriptRunnerResult r = runScript();
			synchronized (this) {
				result = r;
			}
			return r;
		} finally {
			threadManager.backdoorExecutionEnd(this);
			ended.countDown();
		}
	}

	/**
	 * Runs a queued execution in a thread of the container, under the session that queued it.
	 */
	public void run() {
		ScriptRunnerResult r;
		try {
			// A queued run happens in a pool thread, so it re-enters the queueing session by its
			// ID.
			r = (ScriptRunnerResult) container.getSessionManager().doWithSession(sessionID, () -> runScript());
		} catch (Throwable t) {
			// Any Throwable, Errors included, becomes a result, so the result is still set and the
			// latch still counted down.
			r = newResult();
			r.setExitStatus(ScriptRunnerResult.STATUS_THREAD_MANAGEMENT_ERROR);
			r.addFailure(t);
			Res.log().warn("FAILED|EXECUTION|ID=" + getExecutionID(), t); //$NON-NLS-1$
		}
		synchronized (this) {
			result = r;
		}
		ended.countDown();
	}

	/**
	 * Stops the execution: a queued one does not run; a running one is interrupted.
	 * 
	 * @param timeToWait
	 *            milliseconds to wait for a running execution to end
	 * @return whether the execution has ended
	 */
	boolean kill(long timeToWait) throws InterruptedException {
		// Set first, so a runScriptInContext that has not yet published its context sees it and
		// stops.
		killed = true;
		RuntimeContextImpl rc = runtimeContext;
		if (rc == null) {
			synchronized (this) {
				// Both are checked under the same lock that runScriptInContext uses. A task that
				// has not started is therefore ended here as interrupted and never runs the
				// script.
				if (result == null && runtimeContext == null) {
					result = newResult();
					result.setExitStatus(ScriptRunnerResult.STATUS_INTERRUPTED);
					ended.countDown();
					return true;
				}
			}
			// The context may have been published before the lock was taken, so it is read again.
			rc = runtimeContext;
		}
		if (rc != null) {
			Thread t = rc.getExecutingThread();
			if (t != null)
				t.interrupt();
		}
		// False when the running execution did not end within timeToWait milliseconds.
		return ended.await(timeToWait, TimeUnit.MILLISECONDS);
	}

	private void check() throws ScriptRunnerException {
		if (param == null) {
			throw new ScriptRunnerException("Parameter is null."); //$NON-NLS-1$
		}
		if (param.getScriptPK() == null) {
			throw new ScriptRunnerException("ScriptPK is null."); //$NON-NLS-1$
		}
	}

	private ScriptRunnerResult newResult() {
		ScriptRunnerResult r = new ScriptRunnerResult();
		r.setExecutionID(getExecutionID());
		r.setScriptPK(param.getScriptPK());
		return r;
	}

	/**
	 * Runs the script with the container's module class loader as the context class loader (the
	 * thread may be a pool or web container thread), restored afterwards.
	 */
	private ScriptRunnerResult runScript() throws IOException {
		Thread t = Thread.currentThread();
		ClassLoader previous = t.getContextClassLoader();
		ClassLoader loader = container.getContext().getModuleClassLoader();
		if (loader != null)
			t.setContextClassLoader(loader);
		try {
			return runScriptInContext();
		} finally {
			t.setContextClassLoader(previous);
		}
	}

	private ScriptRunnerResult runScriptInContext() throws IOException {
		ScriptRunnerResult r = newResult();
		synchronized (this) {
			if (killed) {
				r.setExitStatus(ScriptRunnerResult.STATUS_INTERRUPTED);
				return r;
			}
		}
		Logger logger = container.newLogger();
		RuntimeContextImpl rc;
		try {
			// A null option stays null; otherwise a new option is built from the parameter's
			// option for this run.
			ScriptRunnerExtensionalOption option = param.getOption() == null ? null
					: new ScriptRunnerExtensionalOption(param.getOption());
			rc = container.newRuntimeContext(param, option, logger);
		} catch (Throwable t) {
			logger.startFailed(t);
			r.setExitStatus(ScriptRunnerResult.STATUS_SCRIPT_LOAD_FAILED);
			r.addFailure(t);
			return r;
		}
		boolean stop;
		// killed is read and runtimeContext published under the same lock as in kill. Either kill
		// sees the context and interrupts its thread, or this run sees killed and stops.
		synchronized (this) {
			stop = killed;
			if (!stop)
				runtimeContext = rc;
		}
		if (stop) {
			r.setExitStatus(ScriptRunnerResult.STATUS_INTERRUPTED);
			rc.executionEnd(ScriptRunnerResult.STATUS_INTERRUPTED, r.getFailure());
			return r;
		}
		int exitStatus;
		try {
			RuntimeScript script = rc.loadScript();
			ScriptOutput out = script.execute(param.getInput(), rc);
			exitStatus = out.getExitStatus();
			r.setResultData(out.getResultData());
			for (Chain<Throwable> c = out.getFailure(); c != null; c = c.next())
				r.addFailure(c.get());
		} catch (Throwable t) {
			// A failure while loading or executing the script is reported as
			// STATUS_SCRIPT_LOAD_FAILED.
			exitStatus = ScriptRunnerResult.STATUS_SCRIPT_LOAD_FAILED;
			r.addFailure(t);
		}
		// After a kill, only a negative exit status becomes STATUS_INTERRUPTED; a status of 0 or
		// more is kept.
		if (killed && exitStatus < 0)
			exitStatus = ScriptRunnerResult.STATUS_INTERRUPTED;
		r.setExitStatus(exitStatus);
		rc.executionEnd(exitStatus, r.getFailure());
		return r;
	}
}
