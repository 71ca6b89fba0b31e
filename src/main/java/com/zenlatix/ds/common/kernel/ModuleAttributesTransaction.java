package com.zenlatix.ds.common.kernel;

/**
 * Groups changes of the module attributes. While a transaction is active, changes are kept in memory
 * and written to the store only on {@link #commit()}.
 * 
 * @see ModuleContext#getAttributesTransaction()
 */
public interface ModuleAttributesTransaction {

	/**
	 * Starts a transaction.
	 * 
	 * @exception IllegalStateException if a transaction is already active
	 */
	void begin();

	/**
	 * Writes the changes made since {@link #begin()} to the store and ends the transaction.
	 * 
	 * @exception AttributeStoreFailedException if the attributes cannot be stored
	 */
	void commit() throws AttributeStoreFailedException;

	/**
	 * Discards the changes made since {@link #begin()} and ends the transaction.
	 */
	void rollback();

	/**
	 * Returns whether a transaction is active.
	 */
	boolean isActive();
}
