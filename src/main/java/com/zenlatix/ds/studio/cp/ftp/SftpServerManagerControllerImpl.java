/*
 * Holds the SFTP settings staged by the configuration panel and drives the server through a lazily
 * fetched SftpManager proxy. The constructor seeds the staged values from the manager, the panel's
 * setters overwrite them, and applyChanges writes all six back in one pass. Start, stop and
 * restart act only when a manager is available and then notify listeners through the base class.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.modules.SftpManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;

import java.awt.Component;

class SftpServerManagerControllerImpl extends DSFtpServerManagerControllerBase implements SftpServerManagerController {
	
	private SftpManager sftpManager;

	/**
	 * Parent for the error dialog raised when the proxy cannot be fetched.
	 */
	private Component owner;
	
	/**
	 * Staged values, seeded in the constructor and changed only by the setters until applyChanges
	 * copies them to the manager.
	 */
	private boolean startOptionEnabled;

	private int port;

	private int idleTimeout;

	private int maxLogins;

	private String hostKeyPassphrase;

	private boolean loginWithPasswordEnabled;
	
	SftpServerManagerControllerImpl(Component owner, DataSpiderShell shell) {
		super(shell);
		this.owner = owner;
		// If the manager proxy cannot be obtained, the error dialog is shown and the fields
		// keep their default values.
		SftpManager sftpManager = getSftpManager();
		if (null != sftpManager) {
			startOptionEnabled = sftpManager.isStartOptionEnabled();
			port = sftpManager.getPort();
			idleTimeout = sftpManager.getIdleTimeout();
			maxLogins = sftpManager.getMaxLogins();
			hostKeyPassphrase = sftpManager.getHostKeyPassphrase();
			loginWithPasswordEnabled = sftpManager.isLoginWithPasswordEnabled();
		}
	}

	/**
	 * Without a manager nothing starts and no started event is fired; getSftpManager returns the
	 * cached proxy, so both calls reach the same instance.
	 */
	public void start() throws ModuleNotFoundException {
		SftpManager sftpManager = getSftpManager();
		if (null != sftpManager) {
			getSftpManager().start();
			fireDSFtpServerStarted();
		}
	}

	public void stop() {
		SftpManager sftpManager = getSftpManager();
		if (null != sftpManager) {
			getSftpManager().stop();
			fireDSFtpServerStopped();
		}
	}

	/**
	 * Stops then starts the same proxy and fires a single restarted event rather than separate
	 * stopped and started events.
	 */
	public void restart() throws ModuleNotFoundException {
		SftpManager sftpManager = getSftpManager();
		if (null != sftpManager) {
			getSftpManager().stop();
			getSftpManager().start();
			fireDSFtpServerRestarted();
		}
	}

	public void setStartOptionEnabled(boolean startOptionEnabled) {
		this.startOptionEnabled = startOptionEnabled;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setIdleTimeout(int idleTimeout) {
		this.idleTimeout = idleTimeout;
	}

	public void setMaxLogins(int maxLogins) {
		this.maxLogins = maxLogins;
	}

	public void setHostKeyPassphrase(String hostKeyPassphrase) {
		this.hostKeyPassphrase = hostKeyPassphrase;
	}

	public void setLoginWithPasswordEnabled(boolean loginWithPasswordEnabled) {
		this.loginWithPasswordEnabled = loginWithPasswordEnabled;
	}

	/**
	 * Does nothing when the manager is unavailable, leaving the staged edits only in this object;
	 * no range check happens here, so values arrive exactly as the panel parsed them.
	 */
	public void applyChanges() {
		SftpManager sftpManager = getSftpManager();
		if (null != sftpManager) {
			sftpManager.setStartOptionEnabled(startOptionEnabled);
			sftpManager.setPort(port);
			sftpManager.setIdleTimeout(idleTimeout);
			sftpManager.setMaxLogins(maxLogins);
			sftpManager.setHostKeyPassphrase(hostKeyPassphrase);
			sftpManager.setLoginWithPasswordEnabled(loginWithPasswordEnabled);
		}
	}
	
	public boolean isStopped() {
		// Without a manager the server is shown as stopped, so the panels can still be built.
		SftpManager sftpManager = getSftpManager();
		return null == sftpManager || sftpManager.isStopped();
	}

	/**
	 * Same lazy lookup as in the panel: the proxy is cached once obtained, and a failed lookup
	 * shows a dialog and is retried on the next call.
	 */
	private SftpManager getSftpManager() {
		if (null == sftpManager) {
			try {
				sftpManager = getShell().getProxy(SftpManager.class);
			} catch (Exception e) {
				new ErrorDialog(owner, Messages.getString("SftpServerConfigurationPanel.title.error"),
						Messages.getString("SftpServerConfigurationPanel.error.message.sftpManager"), e, true).setVisible(true);
			}
		}
		return sftpManager;
	}
}
