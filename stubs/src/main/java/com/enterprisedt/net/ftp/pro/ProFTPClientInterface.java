/*
 * Stand-in for edtFTPj/PRO's com.enterprisedt.net.ftp.pro.ProFTPClientInterface (commercial, not
 * served by any registry): the client interface shared by the FTP, FTPS and SFTP clients. Only the
 * members the adapters call; they are those of the free edtFTPj FTPClientInterface.
 */
package com.enterprisedt.net.ftp.pro;

import com.enterprisedt.net.ftp.FTPClientInterface;

/**
 * The client interface shared by the plain FTP, FTPS and SFTP clients.
 */
public interface ProFTPClientInterface extends FTPClientInterface {
}
