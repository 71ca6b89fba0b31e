package com.zenlatix.ds.dp.mgr;

/**
 * The state of one transaction of a {@link DataProcessingComponent}: a local transaction
 * ({@link LocalTransactionStateMachine}) or an XA branch ({@link XATransactionStateMachine}).
 */
interface StateMachine {

	/**
	 * Ends the work of the transaction.
	 * 
	 * @return true when the transaction still has to be prepared or committed
	 */
	boolean end() throws Exception;

	/**
	 * Prepares the transaction (two-phase commit).
	 * 
	 * @return the vote: 0 (ok), 1 (read only) or 2 (local transaction, prepared by committing)
	 */
	int prepare() throws Exception;

	/**
	 * Commits the transaction.
	 * 
	 * @return true when committed
	 */
	boolean commit() throws Exception;

	/**
	 * Rolls the transaction back.
	 * 
	 * @return true when rolled back
	 */
	boolean rollback() throws Exception;

	/**
	 * Forgets a completed transaction.
	 * 
	 * @exception IllegalStateException
	 *                when the transaction is not completed
	 */
	void clearTransaction() throws Exception;
}
