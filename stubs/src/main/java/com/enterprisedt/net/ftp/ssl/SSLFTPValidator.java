/*
 * Stand-in for edtFTPj/PRO's com.enterprisedt.net.ftp.ssl.SSLFTPValidator (commercial, not served by
 * any registry): how the FTPS client checks the server's certificate.
 */
package com.enterprisedt.net.ftp.ssl;

/**
 * Checks of the server certificate beyond the trust chain, which the trust store always checks.
 */
public class SSLFTPValidator {

	private final boolean checkHostName;

	/**
	 * @param checkHostName whether the certificate must name the host connected to
	 */
	public SSLFTPValidator(boolean checkHostName) {
		this.checkHostName = checkHostName;
	}

	/**
	 * @return whether the certificate must name the host connected to
	 */
	public boolean isCheckHostName() {
		return checkHostName;
	}
}
