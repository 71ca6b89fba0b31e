/*
 * Transaction context for a global XA transaction. The first connection request opens a connection
 * and begins an XA transaction on it, runTransaction does nothing, and transactionEnd commits or
 * rolls back and then closes the connection.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.Assert;

import javax.transaction.xa.Xid;

class GlobalTransactionContext extends IndependentTransactionContext {

	private DataProcessingConnection connection;

	private Xid globalID;

	GlobalTransactionContext(RuntimeContextImpl runtimeContext) {
		super(runtimeContext);

		connection = null;
		globalID = null;
	}

	GlobalTransactionContext(RuntimeContextImpl runtimeContext, TransactionContext parent) {
		super(runtimeContext, parent);

		connection = null;
		globalID = null;
	}

	DataProcessingConnection getDataProcessingConnection() throws Exception {
		if (connection == null) {
			connection = getRuntimeContext().newDataProcessingConnection();
			Assert.notNull(connection, "DataProcessingConnection");

			globalID = connection.beginXATransaction();
		}
		return connection;
	}

	boolean isGlobal() {
		return true;
	}

	void runTransaction(boolean commit) throws Exception {
		// グローバルトランザクションの場合は，ここでの処理は不要．
	}

	boolean transactionEnd(boolean commit) throws Exception {
		// While a PSP block is running, ending is handed to the context that
		// findPSPBlockTransactionContext returns for the parent and the block ID. In that case
		// this context is not marked completed and its connection is left untouched.
		if (getRuntimeContext().isPSPBlockRunning()) {
			String pspBlockId = getRuntimeContext().getPSPBlockId();
			TransactionContext ctx = findPSPBlockTransactionContext(getParent(), pspBlockId);
			return ctx.transactionEnd(commit);
		}

		setCompleted(true);

		if (connection == null) return true;

		try {
			if (commit) {
				connection.commit();
			} else {
				connection.rollback();
			}
		} finally {
			try {
				connection.close();
			} finally {
				// Nulled even if close throws, so a later getDataProcessingConnection opens a new
				// connection and begins a new XA transaction.
				connection = null;
			}
		}
		return true;
	}
}
