/*
 * Unchecked exception for SFTP server start-up failures, taking a message, a cause, or both.
 */
package com.zenlatix.ds.common.kernel.modules;

public class SftpServerBootException extends RuntimeException {

	public SftpServerBootException(String s, Throwable t) {
		super(s, t);
	}
	
	public SftpServerBootException(String s) {
		super(s);
	}
	public SftpServerBootException(Throwable t) {
		super(t);
	}
}
