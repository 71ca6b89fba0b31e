package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * コマンドを実行するための、ホストやクライアントなどの環境を提供します。
 *
 *
 */
public interface CommandContext {

	/**
	 * HTTP を通して表示される出力ストリームを取得します。
	 *
	 * @return 出力ストリーム
	 * @throws Exception 処理中に発生した例外
	 */
	public OutputStream getOutputStream() throws Exception;

	/**
	 * HTTP を通して送信される入力ストリームを取得します。
	 *
	 * @return 入力ストリーム
	 * @throws Exception 処理中に発生した例外
	 */
	public InputStream getInputStream() throws Exception;

	/**
	 * HTTP の Content Type を設定します。
	 *
	 * @param contentType HTTP の Content Type
	 * @throws Exception 処理中に発生した例外
	 */
	public void setContentType(String contentType) throws Exception;

	/**
	 * HTTP の Content Length を設定します。
	 *
	 * @param length HTTP の Content Length
	 * @throws Exception 処理中に発生した例外
	 */
	public void setContentLength(int length) throws Exception;

	/**
	 * バイナリデータを HTTP 経由で送信する場合のヘッダ情報を設定します。
	 * @param fileName ファイル名
	 * @throws Exception 処理中に発生した例外
	 */
	public void setContentDisposition(String fileName) throws Exception;

	/**
	 * Webコンソール用セッションの DataSpiderShell を取得します。
	 *
	 * @return DataSpiderShell インスタンス
	 * @throws Exception 処理中に発生した例外
	 */
	public DataSpiderShell getDataSpiderShell() throws Exception;

	/**
	 * Webコンソール用セッションLocalProjectManagerを取得します。
	 *
	 * @return LocalProjectManager インスタンス
	 * @throws Exception 処理中に発生した例外
	 */
	public LocalProjectManager getLocalProjectManager() throws Exception;

	/**
	 * Webコンソールの設定を取得します。
	 *
	 * @return WebStudioConfig インスタンス
	 * @throws Exception 処理中に発生した例外
	 */
	public WebStudioConfig getConfig() throws Exception;

	/**
	 * HTTP セッション ID を取得します。
	 *
	 * @return HTTP セッション ID
	 */
	public String getSessionId();

	/**
	 * セッションに保持されたオブジェクトを取得します。
	 *
	 * @param key オブジェクトのキー
	 * @return オブジェクト
	 */
	public Object getSessionObject(String key);

	/**
	 * セッションにオブジェクトを保持します。
	 *
	 * @param key オブジェクトのキー
	 * @param obj オブジェクト。null の場合はセッションから削除します。
	 */
	public void setSessionObject(String key, Object obj);

	/**
	 * 送信された HTTP リクエストの URI を取得します。
	 *
	 * @return HTTP リクエストの URI
	 */
	public String getURI();

	/**
	 * 送信された HTTP リクエストのパラメータを取得します。
	 *
	 * @param parameterName パラメータの名前
	 * @return パラメータの値
	 * @throws Exception 処理中に発生した例外
	 */
	public String getParameter(String parameterName) throws Exception;

	/**
	 * 送信された HTTP リクエストの複数のパラメータを取得します。
	 *
	 * @param parameterName パラメータの名前
	 * @return パラメータの値
	 * @throws Exception 処理中に発生した例外
	 */
	public String[] getParameterValues(String parameterName) throws Exception;

	/**
	 * DataSpider または RelayServer への接続元のアドレスを取得します。
	 * Loopback の場合は自身に割り当てられたIPアドレスを返します。
	 *
	 * @return 接続元のアドレス
	 * @throws Exception 処理中に発生した例外
	 */
	public String getRemoteAddr() throws Exception;

	/**
	 * ログアウト処理を行います。
	 * 
	 * @throws Exception 処理中に発生した例外
	 */
	public void logout() throws Exception;

	/**
	 * キャッシュを禁止します。
	 */
	public void setNoCache();
}
