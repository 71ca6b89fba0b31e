package com.zenlatix.ds.dp.share.adapter.drsum;

import java.io.Serializable;

/**
 * Connection contract for a Dr.Sum server; the INFO_KEY constants are the property names read when
 * building from Properties.
 */
public interface DrsumServer extends Serializable {
	
    /** サーバーホスト名 */
    public static final String INFO_KEY_HOST = "host";
    /** サーバーポート */
    public static final String INFO_KEY_PORT = "port";
    /** サーバーログインユーザ */
    public static final String INFO_KEY_USER = "user";
    /** サーバーログインユーザのパスワード */
    public static final String INFO_KEY_PASSWORD = "password";

	/**
	 * Server接続
	 * @throws Exception
	 */
	public void connectServer() throws Exception;
	
	/**
	 * Server切断
	 * @throws Exception
	 */
	public void terminateServer() throws Exception;
	
	/** 接続時 true を返します */
	public boolean isConnected();
	
	/** DrsumReportingServerバージョンを返します */
	public String getVersion();
	
	/** ホスト名 */
	public String getHost();
	
	/** ポート */
	public String getPort();
	
	/** ログインユーザ */
	public String getUser();
	
	/** ログインユーザのパスワード */
	public String getPassword();

}
