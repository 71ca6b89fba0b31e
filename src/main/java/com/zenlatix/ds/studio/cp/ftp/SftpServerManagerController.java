/*
 * Extends the base FTP server controller with setters that stage the six SFTP settings edited by
 * the configuration panel.
 */
package com.zenlatix.ds.studio.cp.ftp;

interface SftpServerManagerController extends DSFtpServerManagerController {
	
	void setStartOptionEnabled(boolean startOptionEnabled);

	void setPort(int port);
	
	void setIdleTimeout(int idleTimeout);
	
	void setMaxLogins(int maxLogins);
	
	void setHostKeyPassphrase(String hostKeyPassphrase);
	
	void setLoginWithPasswordEnabled(boolean loginWithPasswordEnabled);
}
