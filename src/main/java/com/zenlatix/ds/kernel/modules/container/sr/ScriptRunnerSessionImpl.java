/*
 * Gives the server's own modules a script runner session. A constructor logs in, as a user or as
 * root, and keeps the session ID. execute and enqueue hand their container call to run, which
 * performs it under that ID through the session manager. close logs out once, and the ID is read
 * and cleared under the object's lock. enqueue passes end notices on to whichever observer is set
 * when the execution ends.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSession;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionObserver;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * A login session of the script runner for the server's own modules (triggers, commands): it logs
 * in on creation, runs or queues executions under its session, and logs out on close.
 */
class ScriptRunnerSessionImpl implements ScriptRunnerSession {

	/**
	 * Client address sent with every login; the client ID is this VM's ID.
	 */
	private static final String CLIENT_ADDRESS = "localhost"; //$NON-NLS-1$

	private final DataSpiderScriptRunnerContainerImpl container;

	/**
	 * Null once closed; read and written under the object's lock.
	 */
	private String sessionID;

	private ScriptRunnerSessionObserver observer;

	/**
	 * Logs in as the user.
	 */
	ScriptRunnerSessionImpl(String user, char[] password, String description,
			DataSpiderScriptRunnerContainerImpl container) throws GeneralSecurityException {
		this.container = container;
		this.sessionID = container.getClientLoginHandler().login(user, password, description, LocalSystem.getVMID(),
				CLIENT_ADDRESS);
	}

	/**
	 * Logs in as root.
	 */
	ScriptRunnerSessionImpl(String description, DataSpiderScriptRunnerContainerImpl container) throws Exception {
		this.container = container;
		this.sessionID = container.getSessionManager().loginAsRoot(description, LocalSystem.getVMID(), CLIENT_ADDRESS);
	}

	public ScriptRunnerResult execute(final ScriptRunnerParam param) throws IOException, ScriptRunnerException {
		return (ScriptRunnerResult) run(() -> container.execute(param));
	}

	public String enqueue(final ScriptRunnerParam param) throws IOException, ScriptRunnerException {
		return (String) run(() -> container.enqueue(param, new ScriptRunnerTaskObserver() {
			public void executionEnd(ScriptRunnerResult result) {
				// Read when the queued execution ends, not when it is queued, so an observer set
				// after enqueue is still told.
				ScriptRunnerSessionObserver o = observer;
				if (o != null)
					o.executionEnd(result);
			}
		}));
	}

	public ScriptRunnerSessionObserver getObserver() {
		return observer;
	}

	public void setObserver(ScriptRunnerSessionObserver observer) {
		this.observer = observer;
	}

	/**
	 * Logs out; later calls do nothing.
	 */
	public synchronized void close() throws IOException, ScriptRunnerException {
		if (sessionID == null)
			return;
		try {
			container.getClientLoginHandler().logout(sessionID);
		} catch (Exception e) {
			throw new ScriptRunnerException(e.getMessage(), e);
		} finally {
			// Cleared even when logout fails, so the session counts as closed and a second close
			// returns at once.
			sessionID = null;
		}
	}

	private Object run(com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager.Action action)
			throws IOException, ScriptRunnerException {
		String id;
		// Only the ID is copied under the lock, so a long execution does not hold it and close is
		// not kept waiting.
		synchronized (this) {
			id = sessionID;
		}
		if (id == null)
			throw new ScriptRunnerException("The script runner session is closed."); //$NON-NLS-1$
		try {
			// IOException and ScriptRunnerException pass through unchanged; any other exception is
			// wrapped in a ScriptRunnerException.
			return container.getSessionManager().doWithSession(id, action);
		} catch (IOException e) {
			throw e;
		} catch (ScriptRunnerException e) {
			throw e;
		} catch (Exception e) {
			throw new ScriptRunnerException(e.getMessage(), e);
		}
	}
}
