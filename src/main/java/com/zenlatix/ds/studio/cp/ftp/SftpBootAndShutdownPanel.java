/*
 * SFTP variant of the boot-and-shutdown panel, built on the SFTP controller and supplying the SFTP
 * label text and icon.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.common.shell.DataSpiderShell;

import javax.swing.ImageIcon;

class SftpBootAndShutdownPanel extends BootAndShutdownPanelBase {

	SftpBootAndShutdownPanel(SftpServerManagerController serverController,
			DataSpiderShell shell) {
		super(serverController, shell);
	}
	
	protected String getServerTypeString() {
		return Messages.getString("SftpBootAndShutdownPanel.server.typeString"); //$NON-NLS-1$
	}

	protected ImageIcon getServerIcon() {
		return ResourceManager.getSftpIcon();
	}
}
