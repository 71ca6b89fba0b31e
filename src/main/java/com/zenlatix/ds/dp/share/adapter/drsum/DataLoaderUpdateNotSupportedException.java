/*
 * Checked exception carrying only a message, raised when a data loader update is not supported.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class DataLoaderUpdateNotSupportedException extends Exception {

	public DataLoaderUpdateNotSupportedException(String message) {
		super(message);
	}
}
