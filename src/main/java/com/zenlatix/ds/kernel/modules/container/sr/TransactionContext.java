/*
 * Base for the transaction contexts of a script run, each tied to its runtime context and to an
 * optional parent. A static factory picks the kind of child context from a transaction attribute
 * and whether the parent is global. Parent links form a chain that findPSPBlockTransactionContext
 * walks upward. Subclasses state whether they are global and implement running and ending the
 * transaction, and a completed flag is kept through its accessors.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.Assert;

abstract class TransactionContext {
	
	/**
	 * Example: attribute 3 with no parent gives a new GlobalTransactionContext. With a non-global
	 * parent it gives a GlobalTransactionContext linked to that parent, and with a global parent a
	 * DependentTransactionContext on it. Attribute 2 and any other unlisted value take the default
	 * branch.
	 */
	static TransactionContext createChildTransaction(RuntimeContextImpl runtimeContext,TransactionContext parent, int txAttr) {
		switch (txAttr) {
			// A global parent is refused here, whereas attribute 1 instead starts a separate
			// non-global context linked to the global parent.
			case 0:
				if(null == parent){
					return new NonGlobalTransactionContext(runtimeContext);
				} else if(!parent.isGlobal()){
					return new DependentTransactionContext(runtimeContext,parent);
				} else {
					throw new IllegalStateException(Messages.getString("transaction.never.cannot.have.parent"));
				}
			case 1:
				if(null == parent){
					return new NonGlobalTransactionContext(runtimeContext);
				} else if(!parent.isGlobal()){
					return new DependentTransactionContext(runtimeContext,parent);
				} else {
					return new NonGlobalTransactionContext(runtimeContext,parent);
				}
			case 3:
				if(null == parent){
					return new GlobalTransactionContext(runtimeContext);
				} else if(!parent.isGlobal()){
					return new GlobalTransactionContext(runtimeContext,parent);
				} else {
					return new DependentTransactionContext(runtimeContext,parent);
				}
			case 4:
				if(null == parent){
					return new GlobalTransactionContext(runtimeContext);
				} else {
					return new GlobalTransactionContext(runtimeContext,parent);
				}
			// Valid only under a global parent; no parent or a non-global parent throws.
			case 5:
				if(null != parent && parent.isGlobal()){
					return new DependentTransactionContext(runtimeContext,parent);
				} else {
					throw new IllegalStateException(Messages.getString("transaction.mandatory.must.have.parent"));
				}
			case 100:
				if(null == parent){
					throw new IllegalStateException(Messages.getString("transaction.pspblock.must.have.parent"));
				} else {
					return new PSPBlockTransactionContext(runtimeContext, parent);
				}
			default :
				if(null == parent){
					return new NonGlobalTransactionContext(runtimeContext);
				} else {
					return new DependentTransactionContext(runtimeContext,parent);
				}
		}
	}


	/**
	 * Walks up the parent chain, starting with the given context itself, and returns the nearest
	 * PSPBlockTransactionContext whose ID matches. Passing the root without a match ends in the
	 * null check and throws.
	 */
	static TransactionContext findPSPBlockTransactionContext(TransactionContext transactionContext, String pspBlockId) {
		if(transactionContext == null) {
			throw new IllegalStateException("Transaction relation is inconsistent.");
		}
		if(transactionContext instanceof PSPBlockTransactionContext) {
			PSPBlockTransactionContext pspBlockTx = (PSPBlockTransactionContext)transactionContext;
			if(pspBlockId.equals(pspBlockTx.getPSPBlockId())) {
				return pspBlockTx;
			}
		}
		return findPSPBlockTransactionContext(transactionContext.getParent(), pspBlockId);
	}

	private final RuntimeContextImpl runtimeContext;
	private final TransactionContext parent;

	/**
	 * Root form: it has no parent and ends the chain that findPSPBlockTransactionContext walks.
	 */
	TransactionContext(RuntimeContextImpl runtimeContext) {
		this.parent = null;
		this.runtimeContext = runtimeContext;
	}
	TransactionContext(RuntimeContextImpl runtimeContext, TransactionContext parent) {
		Assert.notNull(parent, "Parent TransactionContext");
		this.parent = parent;
		this.runtimeContext = runtimeContext;
	}

	RuntimeContextImpl getRuntimeContext() {
		return runtimeContext;
	}
	TransactionContext getParent(){
		return parent;
	}

	/**
	 * Contexts that do not override this have no connection, so the call throws for them.
	 */
	DataProcessingConnection getDataProcessingConnection() throws Exception{
		throw new UnsupportedOperationException();
	}


	abstract boolean isGlobal();

	private boolean completed = false;
	boolean isCompleted(){
		return completed;
	}
	void setCompleted(boolean b) {
		completed = b;
	}

	abstract void runTransaction(boolean isPspMode) throws Exception;
	abstract boolean transactionEnd(boolean isPspMode) throws Exception;
}
