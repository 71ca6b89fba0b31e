package com.zenlatix.ds.kernel.modules.container.sr;

/**
 * A transaction context that owns its data processing connection and completes its own
 * transaction (global or not); dependent contexts below it use its connection.
 */
abstract class IndependentTransactionContext extends TransactionContext {

	IndependentTransactionContext(RuntimeContextImpl runtimeContext) {
		super(runtimeContext);
	}

	/**
	 * Used for a context nested under a parent; the one-argument form creates a context with no
	 * parent.
	 */
	IndependentTransactionContext(RuntimeContextImpl runtimeContext, TransactionContext parent) {
		super(runtimeContext, parent);
	}
}
