/*
 * Owns the data processing connection and transaction for one PSP block, whose id is captured when
 * the context is built. Each operation first checks whether to delegate. It delegates to the
 * parent when no block is running or when a global context is the nearer ancestor. It delegates to
 * the ancestor context for the runtime's current block when that id differs from this one.
 * Otherwise the connection is opened and its transaction begun on the first request, and
 * transactionEnd ends it.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.Assert;

class PSPBlockTransactionContext extends TransactionContext {

	private DataProcessingConnection connection = null;

	/**
	 * Set after beginTransaction, so later connection requests reuse the open transaction and do
	 * not begin another.
	 */
	private boolean txStart = false;

	private final String pspBlockId;
	
	PSPBlockTransactionContext (RuntimeContextImpl runtimeContext) {
		super (runtimeContext);
		pspBlockId = runtimeContext.getPSPBlockId();
	}

	PSPBlockTransactionContext (RuntimeContextImpl runtimeContext, TransactionContext parent) {
		super (runtimeContext, parent);
		pspBlockId = runtimeContext.getPSPBlockId();
	}

	DataProcessingConnection getDataProcessingConnection () throws Exception {

		if (shouldUseParentTransaction()) {
			return getParent().getDataProcessingConnection();

		} else if (shouldUseAncestorPSPBlock()) {
			return findPSPBlockTransactionContext(getParent(), 
					getRuntimeContext().getPSPBlockId())
					.getDataProcessingConnection();

		} else {
			if (connection == null) {
				connection = getRuntimeContext().newDataProcessingConnection ();
				Assert.notNull (connection, "DataProcessingConnection");
			}

			if (txStart == false) {
				connection.beginTransaction();
				txStart = true;
			}
			return connection;
		}
	}

	boolean isGlobal () {
		return false;
	}

	void runTransaction (boolean commit) throws Exception {
		if (shouldUseParentTransaction()) {
			getParent().runTransaction(commit);

		} else if (shouldUseAncestorPSPBlock()) {
			findPSPBlockTransactionContext(getParent(), 
					getRuntimeContext().getPSPBlockId())
					.runTransaction(commit);
		}
	}

	boolean transactionEnd (boolean commit) throws Exception {

		// Recursive cleanup forces a rollback and skips both delegation checks, so this context
		// ends its own connection.
		if (getRuntimeContext().isTransactionRecursiveCleanup()) {
			commit = false;

		} else if (getRuntimeContext().getPSPBlockId() == null) {
			return getParent().transactionEnd(commit);

		} else if (shouldUseAncestorPSPBlock()) {
			return findPSPBlockTransactionContext(getParent(), 
					getRuntimeContext().getPSPBlockId())
					.transactionEnd(commit);
		}

		setCompleted (true);
		
		if (connection == null) {
			return false;
		}
		try {
			
			if (commit) {
				connection.commit();
			} else {
				connection.rollback();
			}

		} finally {
			// The inner finally clears the field even when close throws, so a failed close never
			// leaves a stale connection for reuse.
			try { connection.close(); } finally { connection = null; }
		}

		return false;
	}

	String getPSPBlockId () {
		return pspBlockId;
	}

	private boolean shouldUseParentTransaction () {
		if (!getRuntimeContext().isPSPBlockRunning())
			return true;
		
		TransactionContext tx = this;
		// The first ancestor that is either global or a NonGlobalTransactionContext decides the
		// answer, and a global one means the parent is used. Reaching the root with neither keeps
		// this block's own transaction.
		while ((tx = tx.getParent()) != null) {
			if (tx.isGlobal())
				return true;
			
			if (tx instanceof NonGlobalTransactionContext)
				return false;
		}
		return false;
	}
	
	private boolean shouldUseAncestorPSPBlock () {
		return !getPSPBlockId().equals(
				getRuntimeContext().getPSPBlockId());
	}
}
