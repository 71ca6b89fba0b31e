/*
 * Forms one link in a chain of script-run event handlers. Each event is handled by this link's do_
 * hook and passed to the next handler, which is fixed at construction. Start events reach the next
 * handler first and the hook second, while end, result, variable and log events run the hook
 * first, so the calls of chained handlers nest like brackets. Most events are dropped while
 * isSuspendEventHandling() is true, but executionStart, executionEnd and close skip that check, so
 * the outer bracket of a run and its cleanup still reach every link. Subclasses supply only the
 * hooks, and the final forwarding methods fix the order.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.script.runtime.ComponentFailedException;
import com.zenlatix.ds.script.runtime.RuntimeBranch;
import com.zenlatix.ds.script.runtime.RuntimeComponent;
import com.zenlatix.ds.script.runtime.RuntimeLoop;
import com.zenlatix.ds.script.runtime.RuntimeScript;
import com.zenlatix.ds.script.runtime.RuntimeTryCatchFinally;
import com.zenlatix.ds.script.runtime.ScriptOutput;

abstract class SuspendableDecoratingHandler extends ScriptRunnerEventHandler {

	/**
	 * Target of every forwarded event. It is set once in the constructor, so the forwarding
	 * methods dereference it without null checks.
	 */
	private final ScriptRunnerEventHandler next;

	SuspendableDecoratingHandler(ScriptRunnerEventHandler next) {
		Assert.notNull(next, "NextHandler");
		this.next = next;
	}

	/**
	 * Not filtered by suspension. The next handler sees the start of the run before this link
	 * does, and if it throws, do_executionStart is not reached.
	 */
	final void executionStart(long startTimestamp) throws Exception {
		next.executionStart(startTimestamp);
		do_executionStart(startTimestamp);
	}
	abstract void do_executionStart(long startTimestamp) throws Exception;

	/**
	 * Every start event follows this pattern: it is dropped while suspended, and otherwise the
	 * next handler starts first and this link second. An exception from the next handler ends the
	 * call before the hook runs.
	 */
	final void scriptStart(RuntimeScript script) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		next.scriptStart(script);
		do_scriptStart(script);
	}
	abstract void do_scriptStart(RuntimeScript script) throws Exception;

	final void transactionStart() throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		next.transactionStart();
		do_transactionStart();
	}
	abstract void do_transactionStart() throws Exception;

	final void componentStart(RuntimeComponent component) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		next.componentStart(component);
		do_componentStart(component);
	}
	abstract void do_componentStart(RuntimeComponent component) throws Exception;

	/**
	 * Every end event mirrors the start order: this link finishes before the next handler. An
	 * exception from do_componentEnd keeps the next handler from seeing the end.
	 */
	final void componentEnd(RuntimeComponent component, Throwable t) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_componentEnd(component, t);
		next.componentEnd(component, t);
	}
	abstract void do_componentEnd(RuntimeComponent component, Throwable t) throws Exception;

	final void loopStart(RuntimeLoop component) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		next.loopStart(component);
		do_loopStart(component);
	}
	abstract void do_loopStart(RuntimeLoop component) throws Exception;

	final void loopEnd(RuntimeLoop component, Throwable t) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_loopEnd(component, t);
		next.loopEnd(component, t);
	}
	abstract void do_loopEnd(RuntimeLoop component, Throwable t) throws Exception;

	final void branchStart(RuntimeBranch component) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		next.branchStart(component);
		do_branchStart(component);
	}
	abstract void do_branchStart(RuntimeBranch component) throws Exception;

	final void branchEnd(RuntimeBranch component, Throwable t) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_branchEnd(component, t);
		next.branchEnd(component, t);
	}
	abstract void do_branchEnd(RuntimeBranch component, Throwable t) throws Exception;

	final void tryStart(RuntimeTryCatchFinally component) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		next.tryStart(component);
		do_tryStart(component);
	}
	abstract void do_tryStart(RuntimeTryCatchFinally component) throws Exception;

	/**
	 * A caught exception is reported like an end event, so this link sees it before the next
	 * handler does.
	 */
	final void tryExceptionCaught(RuntimeTryCatchFinally component, String relationID,
			String relationName, ComponentFailedException e) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_tryExceptionCaught(component, relationID, relationName, e);
		next.tryExceptionCaught(component, relationID, relationName, e);
	}
	abstract void do_tryExceptionCaught(RuntimeTryCatchFinally component, String relationID,
			String relationName, ComponentFailedException e) throws Exception;

	final void tryEnd(RuntimeTryCatchFinally component, Throwable t) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_tryEnd(component, t);
		next.tryEnd(component, t);
	}
	abstract void do_tryEnd(RuntimeTryCatchFinally component, Throwable t) throws Exception;

	final void transactionEnd(boolean commit, Throwable failure) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_transactionEnd(commit, failure);
		next.transactionEnd(commit, failure);
	}
	abstract void do_transactionEnd(boolean commit, Throwable failure) throws Exception;

	final void scriptEnd(RuntimeScript script, ScriptOutput out) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_scriptEnd(script, out);
		next.scriptEnd(script, out);
	}
	abstract void do_scriptEnd(RuntimeScript script, ScriptOutput out) throws Exception;

	/**
	 * Not filtered by suspension, so the end of a run reaches the whole chain even if handling was
	 * suspended part way through.
	 */
	final void executionEnd(long endTimestamp, int exitStatus, Failure failure) throws Exception {
		do_executionEnd(endTimestamp, exitStatus, failure);
		next.executionEnd(endTimestamp, exitStatus, failure);
	}
	abstract void do_executionEnd(long endTimestamp, int exitStatus, Failure failure) throws Exception;

	final void evaluationSucceeded(String relationID, String relationName, boolean result) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_evaluationSucceeded(relationID, relationName, result);
		next.evaluationSucceeded(relationID, relationName, result);
	}
	abstract void do_evaluationSucceeded(String relationID, String relationName, boolean result) throws Exception;

	final void evaluationFailed(String relationID, String relationName, Throwable failure) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_evaluationFailed(relationID, relationName, failure);
		next.evaluationFailed(relationID, relationName, failure);
	}
	abstract void do_evaluationFailed(String relationID, String relationName, Throwable failure) throws Exception;

	/**
	 * Each variableSet overload turns its value into text with String.valueOf and routes it
	 * through var, so subclasses only implement do_var. For example, true becomes "true", the int
	 * 42 becomes "42" and the double 1.0 becomes "1.0".
	 */
	final void variableSet(String id, String name, boolean value) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		var(id, name, String.valueOf(value));
	}

	final void variableSet(String id, String name, int value) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		var(id, name, String.valueOf(value));
	}

	final void variableSet(String id, String name, long value) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		var(id, name, String.valueOf(value));
	}

	final void variableSet(String id, String name, double value) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		var(id, name, String.valueOf(value));
	}

	/**
	 * With a String argument this resolves to String.valueOf(Object), so a null value reaches
	 * do_var as the text "null".
	 */
	final void variableSet(String id, String name, String value) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		var(id, name, String.valueOf(value));
	}

	final void variableSet(String id, String name, Object value) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		var(id, name, String.valueOf(value));
	}

	/**
	 * Checks suspension itself as well, so a direct call to var is filtered the same way as the
	 * variableSet overloads.
	 */
	final void var(String id, String name, String value) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_var(id, name, value);
		next.var(id, name, value);
	}
	abstract void do_var(String id, String name, String value) throws Exception;

	/**
	 * Log events use the end-event order: this link first, then the next handler.
	 */
	final void error(String msg, Throwable t) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_error(msg, t);
		next.error(msg, t);
	}
	abstract void do_error(String msg, Throwable t) throws Exception;

	final void notice(String msg, Throwable t) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_notice(msg, t);
		next.notice(msg, t);
	}
	abstract void do_notice(String msg, Throwable t) throws Exception;

	final void warn(String msg, Throwable t) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_warn(msg, t);
		next.warn(msg, t);
	}
	abstract void do_warn(String msg, Throwable t) throws Exception;

	final void info(String msg, Throwable t) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_info(msg, t);
		next.info(msg, t);
	}
	abstract void do_info(String msg, Throwable t) throws Exception;

	final void fwarn(String msg, Throwable t) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_fwarn(msg, t);
		next.fwarn(msg, t);
	}
	abstract void do_fwarn(String msg, Throwable t) throws Exception;

	final void finfo(String msg, Throwable t) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_finfo(msg, t);
		next.finfo(msg, t);
	}
	abstract void do_finfo(String msg, Throwable t) throws Exception;

	final void finest(String msg, Throwable t) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_finest(msg, t);
		next.finest(msg, t);
	}
	abstract void do_finest(String msg, Throwable t) throws Exception;

	final void debug(String msg, Throwable t) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_debug(msg, t);
		next.debug(msg, t);
	}
	abstract void do_debug(String msg, Throwable t) throws Exception;

	final void dev(String msg, Throwable t) throws Exception {
		if (isSuspendEventHandling()) {
			return;
		}
		do_dev(msg, t);
		next.dev(msg, t);
	}
	abstract void do_dev(String msg, Throwable t) throws Exception;

	/**
	 * The finally block closes the next handler even when do_close throws, so one failing link
	 * cannot leave the rest of the chain open. If next.close also throws, its exception replaces
	 * the one from do_close.
	 */
	final void close() throws Exception {
		try {
			do_close();
		} finally {
			next.close();
		}
	}
	abstract void do_close() throws Exception;

}
