/*
 * Stand-in for edtFTPj/PRO's com.enterprisedt.net.j2ssh.transport.publickey.InvalidSshKeyException
 * (commercial, not served by any registry): thrown when an SSH private key cannot be read.
 */
package com.enterprisedt.net.j2ssh.transport.publickey;

/**
 * An SSH private key file that cannot be read or decrypted.
 */
public class InvalidSshKeyException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param msg what is wrong with the key
	 */
	public InvalidSshKeyException(String msg) {
		super(msg);
	}

	/**
	 * @param msg what is wrong with the key
	 * @param cause the underlying error
	 */
	public InvalidSshKeyException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
