/*
 * Unchecked exception for SFTP authentication failures, built from either a message or a cause.
 */
package com.zenlatix.ds.common.kernel.modules;

public class SftpAuthenticationException extends RuntimeException {

	public SftpAuthenticationException(String message) {
	    super(message);
	}
	
	public SftpAuthenticationException(Throwable cause) {
	    super(cause);
	}

}
