package com.zenlatix.ds.common.kernel;

/**
 * Thrown when the client side of a remote kernel call fails (marshalling, lookup of the server).
 */
public class RemoteKernelClientException extends Exception {

	private static final long serialVersionUID = 7431598930146716470L;

	/**
	 * Constructs a new RemoteKernelClientException.
	 * 
	 * @param message the detail message
	 * @param cause the failure of the client, or null
	 */
	public RemoteKernelClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
