/*
 * FTP variant of the boot-and-shutdown panel. It hands the FTP controller to
 * BootAndShutdownPanelBase and overrides two hooks to supply the FTP label text and icon.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.common.shell.DataSpiderShell;

import javax.swing.ImageIcon;

/**
 * FTPサーバを起動、または停止します。
 */
class FtpBootAndShutdownPanel extends BootAndShutdownPanelBase {

	/**
	 * コンストラクタです。
	 * 
	 * @param serverController
	 * @param shell
	 */
	FtpBootAndShutdownPanel(final FtpServerManagerController serverController,
			DataSpiderShell shell) {
		super(serverController, shell);
	}
	
	protected String getServerTypeString() {
		return Messages.getString("FtpBootAndShutdownPanel.server.typeString"); //$NON-NLS-1$
	}

	protected ImageIcon getServerIcon() {
		return ResourceManager.getFtpIcon();
	}

}
