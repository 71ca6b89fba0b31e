/*
 * Stand-in for edtFTPj/PRO's com.enterprisedt.net.ftp.ssl.SSLFTPException (commercial, not served by
 * any registry): a TLS failure of the FTPS client.
 */
package com.enterprisedt.net.ftp.ssl;

import com.enterprisedt.net.ftp.FTPException;

/**
 * A TLS negotiation or certificate failure of the FTPS client.
 */
public class SSLFTPException extends FTPException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param msg what failed
	 */
	public SSLFTPException(String msg) {
		super(msg);
	}
}
