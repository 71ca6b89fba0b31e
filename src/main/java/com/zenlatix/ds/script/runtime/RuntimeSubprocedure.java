/*
 * Component that wraps its steps in a transaction. start begins it, and completed commits unless a
 * failure was recorded. failed and componentFailed roll back and then either record the failure,
 * when processing resumes after failures, or throw. inTransaction and alreadyFailed carry state
 * between these calls, so start must come first.
 */
package com.zenlatix.ds.script.runtime;

public class RuntimeSubprocedure extends RuntimeComponent {

	private static final long serialVersionUID = 3362447704054848325L;

	private boolean inTransaction = false;

	private boolean alreadyFailed = false;

	public RuntimeSubprocedure(RuntimeScript script, String id, String name) {
		super(script, id, name);
	}

	public void start(int txAttr, RuntimeContext context) throws Exception {
		prepare();

		context.componentStart(this);
		context.beginTransaction(txAttr);
		// Set only after beginTransaction returns, so a failed begin is never rolled back later.
		inTransaction = true;

		alreadyFailed = false;
	}

	@Deprecated
	public void succeeded(RuntimeContext context) throws Exception {
		try {
			context.completeTransaction(true);
		} finally {
			inTransaction = false;
		}

		context.componentSucceeded(this);
	}

	/*
	 * Rolls back an open transaction, then either records the failure (when
	 * processing resumes after failures) or rethrows it.
	 */
	public void componentFailed(final RuntimeContext context, final ComponentFailedException e) throws Exception {
		// Marks the failure first so a later completed call does nothing.
		alreadyFailed = true;
		if (inTransaction) {
			try {
				context.completeTransaction(false);
			} catch (final Throwable t) {
				final ComponentFailedException myException = context.componentFailed(this, t);
				myException.addFailure(e);
				if (resumeProcessingAfterFailure()) {
					super.setFailure(myException);
					return;
				} else {
					throw myException;
				}
			} finally {
				// Cleared whether or not the rollback succeeded, preventing a second rollback
				// attempt.
				inTransaction = false;
			}
		}
		if (resumeProcessingAfterFailure()) {
			super.setFailure(context.componentFailed(this, e));
			return;
		}
		// Without resume mode the subprocedure itself is reported as finished, then the inner
		// component's exception is rethrown unchanged.
		try {
			context.componentSucceeded(this);
		} catch (final Throwable t) {
			final ComponentFailedException myException = context.componentFailed(this, t);
			myException.addFailure(e);
			if (resumeProcessingAfterFailure()) {
				super.setFailure(myException);
				return;
			} else {
				throw myException;
			}
		}
		throw e;
	}

	public void failed(RuntimeContext context, Throwable t) throws Exception {
		alreadyFailed = true;
		// Holds a rollback failure so it is attached to the exception built for t instead of
		// replacing it.
		Throwable txFailure = null;
		if (inTransaction) {
			try {
				context.completeTransaction(false);
			} catch (Throwable tt) {
				txFailure = tt;
			} finally {
				inTransaction = false;
			}
		}
		final ComponentFailedException myException = context.componentFailed(this, t);
		myException.addFailure(txFailure);
		if (resumeProcessingAfterFailure()) {
			super.setFailure(myException);
			return;
		}
		throw myException;
	}

	public void completed(RuntimeContext context) throws Exception {
		if (alreadyFailed) {
			return;
		}

		try {
			try {
				context.completeTransaction(true);
			} finally {
				inTransaction = false;
			}
		} catch (Throwable t) {
			// A commit failure is routed through failed; in resume mode that returns and
			// componentSucceeded below still runs.
			failed(context, t);
		}
		context.componentSucceeded(this);
	}

}
