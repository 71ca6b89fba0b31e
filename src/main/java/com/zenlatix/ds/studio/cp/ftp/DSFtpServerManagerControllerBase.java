/*
 * Shared base for the FTP and SFTP controllers that holds the shell and one EventListenerList for
 * both kinds of listener. The fire methods build a new event for each listener, with this
 * controller as the source. The start, stop and restart notifications map to the START, STOP and
 * RESTART types through one private helper.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import javax.swing.event.EventListenerList;

/**
 * FTP/SFTPサーバのコントローラの基底クラスです。
 */
abstract class DSFtpServerManagerControllerBase implements
		DSFtpServerManagerController {

	/**
	 * リスナを保持するリストです。
	 */
	private EventListenerList eventListenerList = new EventListenerList();
	
	/**
	 * DataSpiderShell。
	 */
	private final DataSpiderShell shell;	
	
	/**
	 * コンストラクタ。
	 */
	DSFtpServerManagerControllerBase(DataSpiderShell shell) {
		Assert.notNull(shell, "DataSpiderShell");
		this.shell = shell;
	}
	
	/**
	 * DataSpiderShellを返します。
	 * 
	 * @return
	 */
	protected DataSpiderShell getShell() {
		// The shell is final, so every call returns the instance that was given to the
		// constructor.
		return shell;
	}
	
	/**
	 * リスナに変更を通知します。
	 */
	private void doFireDSFtpServerStatusChanged(
			final DSFtpServerStateChangedEvent.Type type) {
		// getListeners returns only the listeners registered under this class key, so config
		// listeners are not called here. A listener that was added twice is called twice.
		for (DSFtpServerStateChangeListener l : eventListenerList
				.getListeners(DSFtpServerStateChangeListener.class)) {
			// A new event object is built for each listener, so no two listeners share an
			// instance.
			l.stateChanged(new DSFtpServerStateChangedEvent(this, type));
		}
	}

	/**
	 * @see com.zenlatix.ds.studio.cp.ftp.DSFtpServerManagerController#addDSFtpServerStateChangeListener(com.zenlatix.ds.studio.cp.ftp.DSFtpServerStateChangeListener)
	 */
	public void addDSFtpServerStateChangeListener(
			DSFtpServerStateChangeListener listener) {
		// State listeners and config listeners share one list and are told apart by their class
		// key.
		eventListenerList.add(DSFtpServerStateChangeListener.class, listener);
	}

	/**
	 * @see com.zenlatix.ds.studio.cp.ftp.DSFtpServerManagerController#removeDSFtpServerStateChangeListener(com.zenlatix.ds.studio.cp.ftp.DSFtpServerStateChangeListener)
	 */
	public void removeDSFtpServerStateChangeListener(
			DSFtpServerStateChangeListener listener) {
		// Removing a listener that was never added has no effect.
		eventListenerList.remove(DSFtpServerStateChangeListener.class, listener);
	}

	/**
	 * サーバの起動を通知するイベントを発生します。
	 */
	public void fireDSFtpServerStarted() {
		doFireDSFtpServerStatusChanged(DSFtpServerStateChangedEvent.Type.START);
	}

	public void fireDSFtpServerRestarted() {
		doFireDSFtpServerStatusChanged(DSFtpServerStateChangedEvent.Type.RESTART);
	}

	/**
	 * サーバの終了を通知するイベントを発生します。
	 */
	public void fireDSFtpServerStopped() {
		doFireDSFtpServerStatusChanged(DSFtpServerStateChangedEvent.Type.STOP);
	}

	/**
	 * @see com.zenlatix.ds.studio.cp.ftp.DSFtpServerManagerController#addDSFtpServerConfigChangeListener(com.zenlatix.ds.studio.cp.ftp.DSFtpServerConfigChangeListener)
	 */
	public void addDSFtpServerConfigChangeListener(
			DSFtpServerConfigChangeListener listener) {
		eventListenerList
				.add(DSFtpServerConfigChangeListener.class, listener);
	}

	/**
	 * @see com.zenlatix.ds.studio.cp.ftp.DSFtpServerManagerController#removeDSFtpServerConfigChangeListener(com.zenlatix.ds.studio.cp.ftp.DSFtpServerConfigChangeListener)
	 */
	public void removeDSFtpServerConfigChangeListener(
			DSFtpServerConfigChangeListener listener) {
		eventListenerList.remove(DSFtpServerConfigChangeListener.class,
				listener);
	}

	/**
	 * サーバの設定値が変更されたことを通知するイベントを発生します。
	 */
	public void fireDSFtpServerConfigChanged(boolean canApplyChanges) {
		// canApplyChanges is passed unchanged to each config listener; DSFtpServerManager uses it
		// to enable or disable Apply.
		for (DSFtpServerConfigChangeListener l : eventListenerList
				.getListeners(DSFtpServerConfigChangeListener.class)) {
			l.configChanged(new DSFtpServerConfigChangedEvent(this,
					canApplyChanges));
		}
	}

}
