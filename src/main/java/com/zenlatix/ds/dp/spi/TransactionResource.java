package com.zenlatix.ds.dp.spi;

/**
 * A local transaction of a {@link Transactional} resource or operation, driven by the runtime.
 */
public interface TransactionResource {

	/**
	 * Begins the transaction.
	 * 
	 * @throws Exception
	 *             when it cannot begin
	 */
	void begin() throws Exception;

	/**
	 * Commits the transaction.
	 * 
	 * @return true when the work was committed
	 * @throws Exception
	 *             when the commit fails
	 */
	boolean commit() throws Exception;

	/**
	 * Rolls the transaction back.
	 * 
	 * @return true when the work was rolled back
	 * @throws Exception
	 *             when the rollback fails
	 */
	boolean rollback() throws Exception;
}
