package com.zenlatix.ds.dp.modules.adapter.web.macro;

/**
 * HTTPの通信を行う。
 * 「Player」はこのラッパを使用する。
 */
interface HttpClient {

	/**
	 * 認証情報を設定する。
	 */
	public void setAuthScheme(AuthScheme auth);

	/**
	 * HTTPヘッダーを設定する。
	 */
	public void setHeader(String name, String value);

	/**
	 * パラメータを設定する。
	 */
	public void setParameters(Parameter[] params, String encoding);

	/**
	 * 送信するソースを設定する。
	 */
	public void setDataSource(DataSource ds);

	/**
	 * HTTPステータスを設定する。
	 */
	public void setHttpState(HttpState state);
	
	/**
	 * HTTPステータスを取得する。
	 */
	public HttpState getHttpState();

	/**
	 * 接続処理
	 */
	public DataSource execute() throws Exception;

}
