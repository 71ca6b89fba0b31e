/*
 * Stand-in for edtFTPj/PRO's com.enterprisedt.net.ftp.ssl.SSLFTPStandardValidator (commercial, not
 * served by any registry): the standard certificate check (trust chain, optionally the host name).
 */
package com.enterprisedt.net.ftp.ssl;

/**
 * The standard server certificate check: the trust chain against the root store, and the host name
 * when asked.
 */
public class SSLFTPStandardValidator extends SSLFTPValidator {

	/**
	 * @param checkHostName whether the certificate must name the host connected to
	 */
	public SSLFTPStandardValidator(boolean checkHostName) {
		super(checkHostName);
	}
}
