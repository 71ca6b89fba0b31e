package com.zenlatix.ds.dp.spi;

/**
 * Implemented by a {@link Resource} or {@link Operation} that supports local transactions.
 */
public interface Transactional {

	/**
	 * Returns the object through which the runtime begins, commits and rolls back the transaction.
	 * 
	 * @return the transaction resource, or null when transactions are not available
	 * @throws Exception
	 *             when it cannot be made
	 */
	TransactionResource initTransactionResource() throws Exception;
}
