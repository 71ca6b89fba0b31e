package com.zenlatix.ds.studio.cp.ftp;

/**
 * FTPサーバの設定・開始・停止のコントローラを実装するインタフェースです。
 */
interface FtpServerManagerController extends DSFtpServerManagerController {

	/**
	 * FTPサーバの始動を許可するか否かを設定します。
	 * 
	 * @param startOptionEnabled
	 */
	public void setStartOptionEnabled(boolean startOptionEnabled);

	/**
	 * FTPサーバのポートを設定します。
	 * 
	 * @param port
	 */
	public void setPort(int port);

	/**
	 * IDLEタイムアウトの秒数を設定します。
	 * 
	 * @param idleTimeout
	 */
	public void setIdleTimeout(int idleTimeout);

	/**
	 * 最大ログイン数を設定します。
	 * 
	 * @param maxLogins
	 */
	public void setMaxLogins(int maxLogins);

	/**
	 * アクティブモードでサーバ側で使用するローカルポートを設定します。
	 * 
	 * @param activePort
	 */
	public void setActiveLocalPort(int activePort);

	/**
	 * パッシブポートの割り当て式を設定します。
	 * 
	 * @param passivePortOption
	 */
	public void setPassivePortOption(int passivePortOption);

	/**
	 * パッシブ、セキュア・パッシブ両モードで使用するポートを設定します。
	 * 
	 * @param passivePorts
	 */
	public void setPassivePorts(String passivePorts);

	/**
	 * アノニマス・ログインを許可するか否かを設定します。
	 * 
	 * @param anonymousLoginEnabled
	 */
	public void setAnonymousLoginEnabled(boolean anonymousLoginEnabled);

	/**
	 * 最大アノニマス・ログイン数を設定します。
	 * 
	 * @param maxAnonymousLogins
	 */
	public void setMaxAnonymousLogins(int maxAnonymousLogins);

}
