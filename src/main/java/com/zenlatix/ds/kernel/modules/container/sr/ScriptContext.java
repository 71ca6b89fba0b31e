/*
 * Execution frame for one running script, linked to its caller's frame through parent. It keeps a
 * chain of TransactionContext objects. beginTransaction nests a new transaction, and
 * completeTransaction ends the innermost one and unwinds finished ones without taking over the
 * caller's transaction. runCommit, runRollback and getDataProcessingConnection act on the current
 * transaction and need one to exist.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.script.runtime.RuntimeComponent;
import com.zenlatix.ds.script.runtime.RuntimeScript;

class ScriptContext {

	private final RuntimeContextImpl runtimeContext;
	private final RuntimeScript script;
	private final ScriptContext parent;
	/**
	 * Innermost transaction this frame has begun; each links to its outer one through getParent,
	 * and the chain can continue into the parent frame's transactions.
	 */
	private TransactionContext transaction;

	ScriptContext(RuntimeContextImpl runtimeContext, RuntimeScript script, ScriptContext parent) {
		this.runtimeContext = runtimeContext;
		this.script = script;
		this.parent = parent;
	}

	RuntimeScript getScript() {
		return this.script;
	}

	ScriptContext getParent() {
		return this.parent;
	}

	/**
	 * A frame with no transaction of its own nests its first one under the caller's current
	 * transaction; later calls nest under its own. Returns whether the new transaction is global.
	 */
	boolean beginTransaction(int txAttr) {
		if (this.transaction == null && parent != null) {
			this.transaction = TransactionContext.createChildTransaction(runtimeContext, parent.transaction, txAttr);
		} else {
			this.transaction = TransactionContext.createChildTransaction(runtimeContext, this.transaction, txAttr);
		}
		return this.transaction.isGlobal();
	}

	boolean completeTransaction(boolean commit) throws Exception {

		// With nothing to end, returns false without changing state.
		if (this.transaction == null) {
			return false;
		}
		boolean transactionEnd;
		try {
			transactionEnd = this.transaction.transactionEnd(commit);
		} catch (Throwable e) {
			// Completed transactions are unwound even when ending fails, so the frame does not
			// keep pointing at a finished transaction when the error propagates.
			while (this.transaction != null && this.transaction.isCompleted()) {
				this.transaction = this.transaction.getParent();
				// Stop at the parent script's transaction
				if (this.parent != null && this.transaction == this.parent.transaction) {
					this.transaction = null;
					break;
				}
			}
			throw e;
		}

		// Pops completed transactions outward; on reaching the parent frame's transaction the
		// field becomes null. Example: the parent holds P and this frame holds T2 over T1 over P;
		// if T2 and T1 are both completed, the walk reaches P and leaves this frame with none.
		while (this.transaction != null && this.transaction.isCompleted()) {
			this.transaction = this.transaction.getParent();
			// Stop at the parent script's transaction
			if (this.parent != null && this.transaction == this.parent.transaction) {
				this.transaction = null;
				break;
			}
		}
		return transactionEnd;
	}

    /**
     * These three delegate to the current transaction and require hasTransaction to be true.
     */
    void runCommit(RuntimeComponent component) throws Exception {
        this.transaction.runTransaction(true);
    }

    void runRollback(RuntimeComponent component) throws Exception {
        this.transaction.runTransaction(false);
    }

    DataProcessingConnection getDataProcessingConnection() throws Exception {
        return this.transaction.getDataProcessingConnection();
    }

    boolean hasTransaction() {
        return this.transaction != null;
    }

    boolean hasGlobalTransaction() {
        if (this.transaction == null) {
            return false;
        }
        TransactionContext tx = transaction;
        // The walk continues past this frame into transactions inherited from callers.
        while (tx != null) {
            if (tx.isGlobal()) {
                return true;
            }
            tx = tx.getParent();
        }
        return false;
    }

    boolean hasPSPBlockTransaction() {
        if (this.transaction == null) {
            return false;
        }
        TransactionContext tx = transaction;
        while (tx != null) {
            if (tx instanceof PSPBlockTransactionContext) {
                return true;
            }
            tx = tx.getParent();
        }
        return false;
    }

}
