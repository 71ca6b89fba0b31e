/*
 * Forwards script execution events to a remote listener for one execution. Each do_ hook turns its
 * runtime objects into IDs, exit statuses and Failure values, then hands a single listener call to
 * callListenerWithRetry. Loop, branch and try events reuse the component start and end calls, so
 * the listener sees them only as components by ID. The message events (error, notice, warn and the
 * rest) also report the ID of the component running when the event arrives. Once a call fails on
 * every attempt, the listener is dropped and all later events for this handler go unreported.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.Chain;
import com.zenlatix.ds.common.fw.Chainable;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ext.RemoteScriptRunnerListener;
import com.zenlatix.ds.script.runtime.ComponentFailedException;
import com.zenlatix.ds.script.runtime.RuntimeBranch;
import com.zenlatix.ds.script.runtime.RuntimeComponent;
import com.zenlatix.ds.script.runtime.RuntimeLoop;
import com.zenlatix.ds.script.runtime.RuntimeScript;
import com.zenlatix.ds.script.runtime.RuntimeTryCatchFinally;
import com.zenlatix.ds.script.runtime.ScriptOutput;

import java.rmi.RemoteException;
import java.util.function.Supplier;

/**
 * スクリプト実行のイベントを受け取って，リモートのイベントリスナーを呼び出すハンドラです．
 *
 */
class CallbackEventHandler extends SuspendableDecoratingHandler {

	private final String executionID;

	private final boolean debugMode;

	/**
	 * Not final because callListenerWithRetry sets it to null after repeated RemoteExceptions,
	 * which silences every later callback.
	 */
	private RemoteScriptRunnerListener listener;

	/**
	 * Total attempts per event, not extra retries: with 3, the call runs once and is repeated at
	 * most twice.
	 */
	private final int retryCount = 3;

	/**
	 * Milliseconds slept before each attempt after the first, so a call that keeps failing blocks
	 * the calling thread about 2000 ms in all.
	 */
	private final long retryInterval = 1000L;

	private final Supplier<String> currentComponentIDSupplier;

	/**
	 * インスタンスを構築します．
	 *
	 * @param next   次に呼び出されるイベントハンドラ
	 * @param executionID   スクリプトの実行ID
	 * @param debugMode   デバッグモードか否か
	 * @param listener   リモートリスナー
	 * @param currentComponentIDSupplier 現在の実行コンポーネントIDを供給する関数
	 */
	CallbackEventHandler(ScriptRunnerEventHandler next, String executionID, boolean debugMode, RemoteScriptRunnerListener listener, Supplier<String> currentComponentIDSupplier) {
		super(next);

		// Both values are checked by Assert before any field is set; the component ID supplier is
		// only read by the message events.
		Assert.notNullNorBlank(executionID, "executionID");
		Assert.notNull(listener, "listener");

		this.executionID = executionID;
		this.debugMode = debugMode;
		this.listener = listener;
		this.currentComponentIDSupplier = currentComponentIDSupplier;
	}

	@Override
	void do_executionStart(long startTimestamp) throws Exception {
		// Only the execution ID is sent; the start timestamp is not passed on.
		callListenerWithRetry(() -> listener.executionStarted(executionID));
	}

	@Override
	void do_scriptStart(RuntimeScript script) throws Exception {
		callListenerWithRetry(() -> listener.scriptStarted(script.getScriptID()));
	}

	@Override
	void do_transactionStart() throws Exception {
		callListenerWithRetry(() -> listener.transactionStarted());
	}

	@Override
	void do_componentStart(RuntimeComponent component) throws Exception {
		callListenerWithRetry(() -> listener.componentStarted(component.getID()));
	}

	@Override
	void do_componentEnd(RuntimeComponent component, Throwable t) throws Exception {
		// toFailure keeps the exception chain of a Chainable failure, and a null t, meaning a
		// normal end, becomes a null Failure.
		callListenerWithRetry(() -> listener.componentEnded(component.getID(), toFailure(t)));
	}

	@Override
	void do_loopStart(RuntimeLoop component) throws Exception {
		// Loops, branches and try blocks are reported through the generic component callbacks,
		// keyed by component ID.
		do_componentStart(component);
	}

	@Override
	void do_loopEnd(RuntimeLoop component, Throwable t) throws Exception {
		do_componentEnd(component, t);
	}

	@Override
	void do_branchStart(RuntimeBranch component) throws Exception {
		do_componentStart(component);
	}

	@Override
	void do_branchEnd(RuntimeBranch component, Throwable t) throws Exception {
		do_componentEnd(component, t);
	}

	@Override
	void do_tryStart(RuntimeTryCatchFinally component) throws Exception {
		do_componentStart(component);
	}

	/**
	 * Sends nothing; a try block's outcome reaches the listener only through do_tryEnd.
	 */
	@Override
	void do_tryExceptionCaught(RuntimeTryCatchFinally component, String relationID, String relationName, ComponentFailedException e) throws Exception {
	}

	@Override
	void do_tryEnd(RuntimeTryCatchFinally component, Throwable t) throws Exception {
		do_componentEnd(component, t);
	}

	@Override
	void do_transactionEnd(boolean commit, Throwable failure) throws Exception {
		// Transaction and evaluation failures use toSimpleFailure, which wraps only the top-level
		// throwable and ignores any chain.
		callListenerWithRetry(() -> listener.transactionEnded(commit, toSimpleFailure(failure)));
	}

	@Override
	void do_scriptEnd(RuntimeScript script, ScriptOutput out) throws Exception {
		// Only the exit status of the ScriptOutput is sent.
		callListenerWithRetry(() -> listener.scriptEnded(out.getExitStatus()));
	}

	@Override
	void do_executionEnd(long endTimestamp, int exitStatus, Failure failure) throws Exception {
		// failure is already a Failure and is passed through as is.
		callListenerWithRetry(() -> listener.executionEnded(exitStatus, failure));
	}

	@Override
	void do_evaluationSucceeded(String relationID, String relationName, boolean result) throws Exception {
		callListenerWithRetry(() -> listener.evaluationSucceeded(relationID, result));
	}

	@Override
	void do_evaluationFailed(String relationID, String relationName, Throwable failure) throws Exception {
		callListenerWithRetry(() -> listener.evaluationFailed(relationID, toSimpleFailure(failure)));
	}

	@Override
	void do_var(String id, String name, String value) throws Exception {
		// Only the variable ID and value are sent; the name is dropped.
		callListenerWithRetry(() -> listener.variableSet(id, value));
	}

	@Override
	void do_error(String msg, Throwable t) throws Exception {
		// The ID is read before the lambda is built, so every attempt reports the component that
		// was current when the event arrived, even if the supplier's answer changes during the
		// 1000 ms sleeps.
		String currentComponentID = currentComponentIDSupplier.get();
		callListenerWithRetry(() -> listener.error(currentComponentID, msg, toFailure(t)));
	}

	@Override
	void do_notice(String msg, Throwable t) throws Exception {
		String currentComponentID = currentComponentIDSupplier.get();
		callListenerWithRetry(() -> listener.notice(currentComponentID, msg, toFailure(t)));
	}

	@Override
	void do_warn(String msg, Throwable t) throws Exception {
		String currentComponentID = currentComponentIDSupplier.get();
		callListenerWithRetry(() -> listener.warn(currentComponentID, msg, toFailure(t)));
	}

	@Override
	void do_info(String msg, Throwable t) throws Exception {
		String currentComponentID = currentComponentIDSupplier.get();
		callListenerWithRetry(() -> listener.info(currentComponentID, msg, toFailure(t)));
	}

	@Override
	void do_fwarn(String msg, Throwable t) throws Exception {
		String currentComponentID = currentComponentIDSupplier.get();
		callListenerWithRetry(() -> listener.fwarn(currentComponentID, msg, toFailure(t)));
	}

	@Override
	void do_finfo(String msg, Throwable t) throws Exception {
		String currentComponentID = currentComponentIDSupplier.get();
		callListenerWithRetry(() -> listener.finfo(currentComponentID, msg, toFailure(t)));
	}

	@Override
	void do_finest(String msg, Throwable t) throws Exception {
		String currentComponentID = currentComponentIDSupplier.get();
		callListenerWithRetry(() -> listener.finest(currentComponentID, msg, toFailure(t)));
	}

	@Override
	void do_debug(String msg, Throwable t) throws Exception {
		String currentComponentID = currentComponentIDSupplier.get();
		callListenerWithRetry(() -> listener.debug(currentComponentID, msg, toFailure(t)));
	}

	@Override
	void do_dev(String msg, Throwable t) throws Exception {
		String currentComponentID = currentComponentIDSupplier.get();
		callListenerWithRetry(() -> listener.dev(currentComponentID, msg, toFailure(t)));
	}

	@Override
	void do_close() throws Exception {

	}

	/**
	 * Null stays null; otherwise the Failure is built from t alone.
	 */
	private static Failure toSimpleFailure(Throwable t) {
		return t != null ? new Failure(t) : null;
	}

	/**
	 * For a Chainable t, the Failure is built from t and then given each chained throwable through
	 * add, in chain order; t with two chained exceptions yields three throwables in total.
	 */
	private static Failure toFailure(Throwable t) {
		if (t == null) return null;

		Failure f = new Failure(t);
		// Chainable の場合は連鎖している例外もすべて Failure に追加する
		if (t instanceof Chainable) {
			for (Chain<Throwable> c = ((Chainable)t).getChain(); c != null; c = c.next()) {
				f.add(c.get());
			}
		}
		return f;
	}

	/**
	 * Wraps one remote listener call so callListenerWithRetry can catch RemoteException the same
	 * way for every event; any other exception from the call is not caught and propagates.
	 */
	private interface CallRemoteListener {
		void call() throws RemoteException;
	}

	/**
	 * Trace with 3 attempts: i=0 calls at once; on RemoteException, i=1 sleeps 1000 ms and calls
	 * again; i=2 does the same; after the third failure the last exception is logged as a warning
	 * and the listener is set to null. Returns on the first success. An InterruptedException from
	 * the sleep propagates to the caller.
	 */
	private void callListenerWithRetry(CallRemoteListener caller) throws Exception {
		RemoteException lastExp = null;
		for (int i = 0; i < retryCount; ++i) {
			// A listener dropped by an earlier failed event makes every later event return here
			// without calling or sleeping.
			if (listener == null) {
				return;
			} else if (i > 0) {
				Thread.sleep(retryInterval);
			}

			try {
				caller.call();
				return;
			} catch (RemoteException e) {
				lastExp = e;
			}
		}
		Res.log().fwarn("FAILED|CALLBACK", lastExp);
		// From now on the null check above returns at once for every event, so an unreachable
		// listener costs the 2000 ms wait only once.
		listener = null;
	}
}
