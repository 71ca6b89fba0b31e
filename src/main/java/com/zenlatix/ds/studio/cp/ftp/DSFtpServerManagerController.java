/*
 * Contract for a server controller used by the settings window, covering lifecycle calls, listener
 * registration, event firing, applying edited values and a stopped query.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.common.kernel.ModuleNotFoundException;

/**
 * FTPサーバの設定・開始・停止のコントローラを実装するインタフェースです。
 */
interface DSFtpServerManagerController {

	/**
	 * FTPサーバを開始します。
	 */
	public void start() throws ModuleNotFoundException;

	/**
	 * Restarts the server; the FTP implementation calls stop, then start, and then fires a restart
	 * event.
	 */
	public void restart() throws ModuleNotFoundException;

	/**
	 * FTPサーバを停止します。
	 */
	public void stop();

	/**
	 * サーバの状態変更を通知する「状態変更リスナ」を追加します。
	 * 
	 * @param listener
	 */
	public void addDSFtpServerStateChangeListener(
			DSFtpServerStateChangeListener listener);

	/**
	 * このコントローラに設定されている状態変更リスナを削除します。
	 * 
	 * @param listener
	 */
	public void removeDSFtpServerStateChangeListener(
			DSFtpServerStateChangeListener listener);

	/**
	 * サーバの起動を通知するイベントを発生します。
	 */
	void fireDSFtpServerStarted();

	/**
	 * Notifies state listeners of a restart, in the same way that fireDSFtpServerStarted does for
	 * a start.
	 */
	void fireDSFtpServerRestarted();

	/**
	 * サーバの終了を通知するイベントを発生します。
	 */
	void fireDSFtpServerStopped();

	/**
	 * サーバの設定値の変更を知らせる「設定変更リスナ」を追加します。
	 * 
	 * @param listener
	 */
	public void addDSFtpServerConfigChangeListener(
			DSFtpServerConfigChangeListener listener);

	/**
	 * このコントローラに設定されている「設定変更リスナ」を削除します。
	 * 
	 * @param listener
	 */
	public void removeDSFtpServerConfigChangeListener(
			DSFtpServerConfigChangeListener listener);

	/**
	 * サーバの設定値が変更されたことを通知するイベントを発生します。
	 */
	void fireDSFtpServerConfigChanged(boolean canApplyChanges);

	/**
	 * FTP設定パネルの変更値をFTPサーバに適用します。
	 */
	void applyChanges();

	/**
	 * サーバが停止状態かどうかを返します。
	 * 
	 * @return
	 */
	public boolean isStopped();
}
