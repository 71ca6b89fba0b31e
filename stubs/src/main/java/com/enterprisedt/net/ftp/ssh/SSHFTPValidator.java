/*
 * Stand-in for edtFTPj/PRO's com.enterprisedt.net.ftp.ssh.SSHFTPValidator (commercial, not served by
 * any registry): whether the SFTP client checks the server's host key.
 */
package com.enterprisedt.net.ftp.ssh;

/**
 * Host key checking of the SFTP client. When enabled, the server's key must be in the user's
 * ~/.ssh/known_hosts.
 */
public class SSHFTPValidator {

	private boolean hostValidationEnabled = true;

	/**
	 * @param enabled false to accept any host key (like StrictHostKeyChecking=no)
	 */
	public void setHostValidationEnabled(boolean enabled) {
		this.hostValidationEnabled = enabled;
	}

	/**
	 * @return whether the host key is checked
	 */
	public boolean isHostValidationEnabled() {
		return hostValidationEnabled;
	}
}
