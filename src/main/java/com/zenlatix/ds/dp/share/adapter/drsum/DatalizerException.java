/*
 * Checked exception for Datalizer failures, with constructors for each combination of message and
 * cause.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class DatalizerException extends Exception {

	private static final long serialVersionUID = 720135338299971326L;

	public DatalizerException() {
		super();
	}

	public DatalizerException(String message) {
		super(message);
	}

	public DatalizerException(Throwable cause) {
		super(cause);
	}

	public DatalizerException(String message, Throwable cause) {
		super(message, cause);
	}
}
