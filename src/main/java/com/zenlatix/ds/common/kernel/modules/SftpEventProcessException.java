/*
 * Unchecked wrapper that carries a cause raised while an SFTP event is processed.
 */
package com.zenlatix.ds.common.kernel.modules;

public class SftpEventProcessException extends RuntimeException {
	public SftpEventProcessException(Throwable cause) {
		super(cause);
	}
}
