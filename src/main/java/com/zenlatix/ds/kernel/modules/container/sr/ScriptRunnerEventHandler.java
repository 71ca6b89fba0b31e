/*
 * Base set of callbacks for script execution events: execution, script, transaction, component,
 * loop, branch, try/catch, evaluation, variable assignment and level-tagged messages. Every hook
 * is an empty no-op, so a subclass overrides only the events it needs. The only state is a suspend
 * flag set by suspendEventHandling, cleared by resumeEventHandling and read by
 * isSuspendEventHandling.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.script.runtime.ComponentFailedException;
import com.zenlatix.ds.script.runtime.RuntimeBranch;
import com.zenlatix.ds.script.runtime.RuntimeComponent;
import com.zenlatix.ds.script.runtime.RuntimeLoop;
import com.zenlatix.ds.script.runtime.RuntimeScript;
import com.zenlatix.ds.script.runtime.RuntimeTryCatchFinally;
import com.zenlatix.ds.script.runtime.ScriptOutput;

class ScriptRunnerEventHandler {
	
	/**
	 * Only recorded here; none of the hooks in this class read it, so any skipping depends on code
	 * that checks isSuspendEventHandling.
	 */
	private boolean suspendEventHandling = false;
	
	void executionStart(long startTimestamp) throws Exception {
	}

	void scriptStart(RuntimeScript script) throws Exception {
	}

	void transactionStart() throws Exception {
	}

	void componentStart(RuntimeComponent component) throws Exception {
	}
	
	void componentEnd(RuntimeComponent component, Throwable t) throws Exception {
	}
	
	void loopStart(RuntimeLoop component) throws Exception {
	}
	
	void loopEnd(RuntimeLoop component, Throwable t) throws Exception {
	}
	
	void branchStart(RuntimeBranch component) throws Exception {
	}
	
	void branchEnd(RuntimeBranch component, Throwable t) throws Exception {
	}
	
	void tryStart(RuntimeTryCatchFinally component) throws Exception {
	}
	
	/**
	 * Receives the caught failure together with the ID and name of the relation it was caught on.
	 */
	void tryExceptionCaught(RuntimeTryCatchFinally component, String relationID, String relationName, ComponentFailedException e) throws Exception {
	}
	
	void tryEnd(RuntimeTryCatchFinally component, Throwable t) throws Exception {
	}
	
	void scriptEnd(RuntimeScript script, ScriptOutput out) throws Exception {
	}
	
	void transactionEnd(boolean commit, Throwable t) throws Exception {
	}
	
	void executionEnd(long endTimestamp, int exitStatus, Failure failure) throws Exception {
	}

	void suspendEventHandling() {
		suspendEventHandling = true;
	}
	
	void resumeEventHandling() {
		suspendEventHandling = false;
	}
	
	boolean isSuspendEventHandling() {
		return suspendEventHandling;
	}
	
	
	void evaluationSucceeded(String relationID, String relationName, boolean result) throws Exception {
	}
	
	void evaluationFailed(String relationID, String relationName, Throwable failure) throws Exception {
	}
	
	
	/**
	 * The overload is chosen at compile time from the value's static type; primitive values arrive
	 * unboxed, and anything else goes to the Object form.
	 */
	void variableSet(String id, String name, boolean value) throws Exception {
	}

	void variableSet(String id, String name, int value) throws Exception {
	}

	void variableSet(String id, String name, long value) throws Exception {
	}

	void variableSet(String id, String name, double value) throws Exception {
	}

	void variableSet(String id, String name, String value) throws Exception {
	}

	void variableSet(String id, String name, Object value) throws Exception {
	}


	void var(String id, String name, String value) throws Exception {
	}
	
	
	/**
	 * One hook per message level, each taking the text and an optional throwable; none of them
	 * produces output here.
	 */
	void error(String msg, Throwable t) throws Exception {
	}

	void notice(String msg, Throwable t) throws Exception {
	}

	void warn(String msg, Throwable t) throws Exception {
	}

	void info(String msg, Throwable t) throws Exception {
	}

	void fwarn(String msg, Throwable t) throws Exception {
	}

	void finfo(String msg, Throwable t) throws Exception {
	}

	void finest(String msg, Throwable t) throws Exception {
	}

	void debug(String msg, Throwable t) throws Exception {
	}

	void dev(String msg, Throwable t) throws Exception {
	}
	
	/**
	 * Nothing to release in this base class.
	 */
	void close() throws Exception {
	}
}
