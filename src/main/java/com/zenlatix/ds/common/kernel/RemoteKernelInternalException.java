package com.zenlatix.ds.common.kernel;

/**
 * Wraps an exception thrown on the remote side of a kernel call. The cause is the remote exception.
 */
public class RemoteKernelInternalException extends Exception {

	private static final long serialVersionUID = -1882563101862981003L;

	/**
	 * Constructs a new RemoteKernelInternalException.
	 * 
	 * @param cause the exception thrown on the remote side
	 */
	public RemoteKernelInternalException(Throwable cause) {
		// The remote exception is the cause; the message comes from it.
		super(cause);
	}
}
