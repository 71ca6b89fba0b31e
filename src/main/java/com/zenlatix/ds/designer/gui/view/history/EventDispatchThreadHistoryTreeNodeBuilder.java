/*
 * Wraps another history tree node builder and hands each call it receives to that builder on the
 * Swing event thread, via a lambda posted to the event queue. Each override shown here builds a
 * lambda that holds its arguments and passes it to invokeInSwing, which briefly pauses the calling
 * thread and then queues the lambda. Calls return before the wrapped builder has handled them, and
 * it reads any object argument when the lambda runs, not when the call was made. Calls posted from
 * one thread reach the wrapped builder in the order they were made, because the event queue runs
 * posted runnables first in, first out.
 */
package com.zenlatix.ds.designer.gui.view.history;

import com.zenlatix.ds.client.common.log.trace.FailureInfo;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ScriptModel;

import javax.swing.SwingUtilities;

/**
 * This class is a decorator of a HistoryNodeBuilder instance.
 * This class helpes to guarantee all HistoryNodeBuilder methods are invoked on AWT Event Dispatcher Thread.
 *
 * @see HistoryTreeNodeBuilder
 */
class EventDispatchThreadHistoryTreeNodeBuilder extends HistoryTreeNodeBuilder {
	
	/**
	 * The builder that does the real work; it is only ever called from runnables that
	 * invokeInSwing posts, so all of its state is touched on the event thread alone.
	 */
	private final HistoryTreeNodeBuilder delegate;
	
	EventDispatchThreadHistoryTreeNodeBuilder(HistoryTreeNodeBuilder delegate) {
		// Checking here makes a null delegate fail at construction on the caller's thread, rather
		// than later as a NullPointerException inside a queued runnable on the event thread, far
		// from whoever made the mistake.
		Assert.notNull(delegate, "HistoryNodeBuilder");
		
		this.delegate = delegate;
	}

	/**
	 * The ScriptModel reference goes into the lambda as it is, so if the caller changes the model
	 * before the event thread gets to it, the delegate sees the changed model.
	 */
	@Override
	public void executionStarted(ScriptModel script) {
		invokeInSwing(() -> {
				delegate.executionStarted(script);
		});
	}

	/**
	 * One of two executionEnded overloads, told apart by the extra long timestamp; each forwards
	 * to the delegate's overload with the same parameters.
	 */
	@Override
	public void executionEnded(int exitStatus, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.executionEnded(exitStatus, f);
		});
	}

	@Override
	public void branchEnded(long timestamp, String componentID, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.branchEnded(timestamp, componentID, f);
		});
	}

	@Override
	public void branchStarted(long timestamp, String componentID, String name) {
		invokeInSwing(() -> {
			delegate.branchStarted(timestamp, componentID, name);
		});
	}

	@Override
	public void componentEnded(long timestamp, String componentID, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.componentEnded(timestamp, componentID, f);
		});
	}

	@Override
	public void componentStarted(long timestamp, String componentID, String name) {
		invokeInSwing(() -> {
			delegate.componentStarted(timestamp, componentID, name);
		});
	}

	@Override
	public void debug(String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.debug(msg, f);
		});
	}

	@Override
	public void debug(String componentID, String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.debug(componentID, msg, f);
		});
	}

	@Override
	public void dev(String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.dev(msg, f);
		});
	}

	@Override
	public void dev(String componentID, String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.dev(componentID, msg, f);
		});
	}

	@Override
	public void error(String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.error(msg, f);
		});
	}

	@Override
	public void error(String componentID, String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.error(componentID, msg, f);
		});
	}

	@Override
	public void evaluationFailed(String relationID, String name, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.evaluationFailed(relationID, name, f);
		});
	}

	@Override
	public void evaluationSucceeded(String relationID, String name, boolean result) {
		invokeInSwing(() -> {
			delegate.evaluationSucceeded(relationID, name, result);
		});
	}

	@Override
	public void exceptionCaught(long timestamp, String componentID, String name, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.exceptionCaught(timestamp, componentID, name, f);
		});
	}

	@Override
	public void executionEnded(long timestamp, int exitStatus, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.executionEnded(timestamp, exitStatus, f);
		});
	}

	@Override
	public void executionStarted(long timestamp) {
		invokeInSwing(() -> {
			delegate.executionStarted(timestamp);
		});
	}

	@Override
	public void finest(String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.finest(msg, f);
		});
	}

	@Override
	public void finest(String componentID, String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.finest(componentID, msg, f);
		});
	}

	@Override
	public void finfo(String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.finfo(msg, f);
		});
	}

	@Override
	public void finfo(String componentID, String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.finfo(componentID, msg, f);
		});
	}

	@Override
	public void fwarn(String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.fwarn(msg, f);
		});
	}

	@Override
	public void fwarn(String componentID, String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.fwarn(componentID, msg, f);
		});
	}

	@Override
	public void info(String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.info(msg, f);
		});
	}

	@Override
	public void info(String componentID, String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.info(componentID, msg, f);
		});
	}

	/**
	 * The loop count and the failure info are passed through unchanged; nothing in this wrapper
	 * checks or adjusts their values.
	 */
	@Override
	public void loopEnded(long timestamp, String componentID, int count, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.loopEnded(timestamp, componentID, count, f);
		});
	}

	@Override
	public void loopStarted(long timestamp, String componentID, String name) {
		invokeInSwing(() -> {
			delegate.loopStarted(timestamp, componentID, name);
		});
	}

	@Override
	public void notice(String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.notice(msg, f);
		});
	}

	@Override
	public void notice(String componentID, String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.notice(componentID, msg, f);
		});
	}

	/**
	 * Like the other forwarders, this returns at once; a caller that needs the script's end to
	 * show in the tree has to wait for the event thread to run the queued lambda.
	 */
	@Override
	public void scriptEnded(long timestamp, int exitStatus) {
		invokeInSwing(() -> {
			delegate.scriptEnded(timestamp, exitStatus);
		});
	}

	@Override
	public void scriptStarted(long timestamp, String scriptID, String version, String repositoryPath, String projectName, String scriptName) {
		invokeInSwing(() -> {
			delegate.scriptStarted(timestamp, scriptID, version, repositoryPath, projectName, scriptName);
		});
	}

	@Override
	public void transactionEnded(long timestamp, boolean commit, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.transactionEnded(timestamp, commit, f);
		});
	}

	/**
	 * Takes no arguments, so the lambda captures only the delegate field through this.
	 */
	@Override
	public void transactionStarted() {
		invokeInSwing(() -> {
			delegate.transactionStarted();
		});
	}

	@Override
	public void tryEnded(long timestamp, String componentID, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.tryEnded(timestamp, componentID, f);
		});
	}

	@Override
	public void tryStarted(long timestamp, String componentID, String name) {
		invokeInSwing(() -> {
			delegate.tryStarted(timestamp, componentID, name);
		});
	}

	/**
	 * The name and value strings are passed through as they are; an empty or null value reaches
	 * the delegate unchanged.
	 */
	@Override
	public void variableSet(String variableID, String name, String value) {
		invokeInSwing(() -> {
			delegate.variableSet(variableID, name, value);
		});
		
	}

	@Override
	public void warn(String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.warn(msg, f);
		});
	}

	@Override
	public void warn(String componentID, String msg, FailureInfo f) {
		invokeInSwing(() -> {
			delegate.warn(componentID, msg, f);
		});
	}
	

	/**
	 * Every forwarding method goes through here, so the pause and the posting order apply the same
	 * way to every event.
	 */
	private void invokeInSwing(Runnable runnable) {
		// Yield and pause the current thread for 1ms before posting to the event queue.
		try {
			// Only a hint to the scheduler that other runnable threads may go first; the JVM is
			// free to ignore it, and it does not block the caller.
			Thread.yield();
			// Each call blocks the caller for at least one millisecond before posting, so a caller
			// sending many events is slowed in step with how many it sends. An interrupt during
			// this pause is caught, the interrupt status is set again so the caller sees it (and
			// later calls no longer pause), and the runnable is still posted.
			Thread.sleep(1);
		} catch (InterruptedException e) {
			// While the flag stays set, each later sleep throws at once and this catch sets the
			// flag again, so every call after an interrupt posts its runnable without pausing.
			Thread.currentThread().interrupt();
		}
		// The runnable is queued even when called from the event thread itself, so it never runs
		// inline. Any exception the delegate throws happens on the event thread, not in the
		// caller.
		SwingUtilities.invokeLater(runnable);
	}
}
