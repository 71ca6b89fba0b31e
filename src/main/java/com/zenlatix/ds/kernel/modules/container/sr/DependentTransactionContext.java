/*
 * Transaction context that owns no connection or transaction of its own. It finds the nearest
 * IndependentTransactionContext above it and delegates connection lookup, commit or rollback and
 * the global flag to that root, while ending it only marks itself completed.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.Assert;

class DependentTransactionContext extends TransactionContext {

	private final IndependentTransactionContext root;

	DependentTransactionContext(RuntimeContextImpl runtimeContext, TransactionContext parent) {
		super(runtimeContext, parent);

		IndependentTransactionContext r = null;
		TransactionContext p = parent;
		// Walks up the parent chain until an IndependentTransactionContext is found; reaching the
		// top without one fails the null assertion on p.
		while (r == null) {
			Assert.notNull(p, "ParentContext");
			if (p instanceof IndependentTransactionContext) {
				r = (IndependentTransactionContext) p;
			}
			p = p.getParent();
		}
		Assert.notNull(r, "RootContext");

		this.root = r;
	}

	DataProcessingConnection getDataProcessingConnection() throws Exception {
		return root.getDataProcessingConnection();
	}

	void runTransaction(boolean commit) throws Exception {
		root.runTransaction(commit);
	}

	boolean transactionEnd(boolean commit) throws Exception {
		// 従属のTransactionは，独自にトランザクションを開始・完了せず，親スクリプトのトランザクションを使用する．
		// ここでは完了している状態に移行するのみ
		setCompleted(true);
		return false;
	}

	boolean isGlobal() {
		return root.isGlobal();
	}

}
