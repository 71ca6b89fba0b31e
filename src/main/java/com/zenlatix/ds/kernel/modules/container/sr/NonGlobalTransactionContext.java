/*
 * Transaction context for a local, non-XA transaction. The connection is opened once and kept
 * until transactionEnd. Each runTransaction commits or rolls back the current transaction, and the
 * next connection request begins a new one on the same connection.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.Assert;

class NonGlobalTransactionContext extends IndependentTransactionContext {

	private DataProcessingConnection connection;

	private boolean txStart;

	NonGlobalTransactionContext(RuntimeContextImpl runtimeContext) {
		super(runtimeContext);

		this.connection = null;
		this.txStart = false;
	}

	NonGlobalTransactionContext(RuntimeContextImpl runtimeContext, TransactionContext parent) {
		super(runtimeContext, parent);

		this.connection = null;
		this.txStart = false;
	}

	DataProcessingConnection getDataProcessingConnection() throws Exception {
		if (connection == null) {
			connection = getRuntimeContext().newDataProcessingConnection();
			Assert.notNull(connection, "DataProcessingConnection");
		}
		if (txStart == false) {
			connection.beginTransaction();
			txStart = true;
		}

		return connection;
	}

	boolean isGlobal() {
		return false;
	}

	boolean hasGlobalTransaction() {
		return false;
	}

	void runTransaction(boolean commit) throws Exception {
		// Does nothing when no transaction has begun since the last commit or rollback. txStart is
		// cleared in finally, so even after a failed commit the next request begins a new
		// transaction.
		if (connection == null || txStart == false) return;

		try {
			if (commit) {
				connection.commit();
			} else {
				connection.rollback();
			}
		} finally {
			txStart = false;
		}
	}

	boolean transactionEnd(boolean commit) throws Exception {
		// Only closes the connection; commit or rollback happens solely in runTransaction.
		setCompleted(true);
		if (connection != null) {
			try {
				connection.close();
			} finally {
				connection = null;
			}
		}
		return false;
	}
}
