package com.zenlatix.ds.dp.spi;

import javax.transaction.xa.XAResource;

/**
 * Implemented by a {@link Resource} or {@link Operation} that takes part in XA (distributed)
 * transactions.
 */
public interface XATransactional {

	/**
	 * Returns the XA resource the runtime enlists in the transaction.
	 * 
	 * @return the XA resource, or null when XA transactions are not available
	 * @throws Exception
	 *             when it cannot be made
	 */
	XAResource initXAResource() throws Exception;
}
