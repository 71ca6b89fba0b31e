/*
 * Runs one local transaction over a TransactionResource: it begins in the constructor and ends at
 * commit or rollback, which drop the resource. After that, either call throws
 * IllegalStateException, clearTransaction stops throwing, and toString reports completion.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.TransactionResource;

class LocalTransactionStateMachine implements StateMachine {

	private TransactionResource txRes;

	LocalTransactionStateMachine(TransactionResource txRes) throws Exception {
		Assert.notNull(txRes, "TransactionResource");
		// begin runs before the field is assigned, so a failing begin throws out of the
		// constructor and no machine exists.
		txRes.begin();
		this.txRes = txRes;
	}

	@Override
	public boolean end() throws Exception {
		// do nothing
		return true;
	}

	@Override
	public int prepare() {
		return 2;
	}

	@Override
	public boolean commit() throws Exception {
		if (this.txRes == null)
			throw new IllegalStateException(Messages.getString("dpc.transaction.completed")); //$NON-NLS-1$

		try {
			return this.txRes.commit();
		} finally {
			// Cleared in finally, so the transaction counts as completed even when commit throws.
			this.txRes = null;
		}
	}

	@Override
	public boolean rollback() throws Exception {
		if (this.txRes == null)
			throw new IllegalStateException(Messages.getString("dpc.transaction.completed")); //$NON-NLS-1$

		try {
			this.txRes.rollback();
		} finally {
			this.txRes = null;
		}
		return true;
	}

	@Override
	public void clearTransaction() throws Exception {
		if (this.txRes != null)
			throw new IllegalStateException(Messages.getString("dpc.clear.uncompleted.transaction")); //$NON-NLS-1$
	}

	@Override
	public String toString() {
		if (this.txRes == null)
			return "LOCAL_TX_COMPLETED"; //$NON-NLS-1$
		return "LOCAL_TX_PROCESSING"; //$NON-NLS-1$
	}
}
