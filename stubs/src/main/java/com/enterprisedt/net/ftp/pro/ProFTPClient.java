/*
 * Stand-in for edtFTPj/PRO's com.enterprisedt.net.ftp.pro.ProFTPClient (commercial, not served by
 * any registry): the plain FTP client. It is the free edtFTPj FTPClient under the PRO interface.
 */
package com.enterprisedt.net.ftp.pro;

import com.enterprisedt.net.ftp.FTPClient;

/**
 * Plain FTP client: the free edtFTPj client, seen through {@link ProFTPClientInterface}.
 */
public class ProFTPClient extends FTPClient implements ProFTPClientInterface {

	/**
	 * Creates a client that is not connected yet; set the host and port, then call connect().
	 */
	public ProFTPClient() {
		super();
	}
}
