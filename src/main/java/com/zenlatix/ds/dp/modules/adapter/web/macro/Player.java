/*
 * Replays one macro request: play reads the rule taken from the web context at construction,
 * configures a new HttpClient from the subclass, executes it and returns the response body. Cookie
 * state is carried between plays: it goes into each client and is replaced by the client's state
 * afterward, and setState can seed it before the first play.
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

import com.zenlatix.ds.dp.modules.adapter.web.WebContext;

/**
 * マクロを再生する。
 */
public abstract class Player {
	private final WebContext ctx;
	private final MacroRule rule;
	private HttpState state;

	/**
	 * コンストラクタ
	 */
	protected Player(WebContext ctx) {
		this.ctx= ctx;
		this.rule= ctx.getMacroRule();
	}

	/**
	 * マクロ再生を実行する。
	 * マクロを定義しているWebContextからリクエストヘッダやパラメータなどを取得して
	 * HTTP Clientに渡す。
	 * この処理は {@link HttpClient#execute()} を呼ぶ前の前処理として存在する。
	 * @return レスポンスBody (xmlとか)
	 */
	public DataSource play() throws Exception {
		HttpClient client= getHttpClient();
		// The stored state may be null on the first play, in which case no caller cookies are
		// loaded into the request.
		client.setHttpState(state);

		// 認証
		AuthScheme auth= rule.getAuthScheme();
		if(auth != null) {
			client.setAuthScheme(auth);
		}

		String referer= rule.getReferer();
		if(referer != null && !referer.equals("")) {
			client.setHeader("Referer", referer);
		}

		// データ(xmlなどバイナリーソース)を送る場合(POST専用)
		DataSource data= rule.getDataSource();
		// A data source takes precedence; the parameters are then not passed to the client at all.
		if (data!= null) {
			client.setDataSource(data);
			
		} else { // Parameter
			Parameter[] params= rule.getParameters();
			if (params!= null && params.length> 0) {
				String encoding= rule.getParameterEncoding();
				client.setParameters(params, encoding);
				if (ctx.log().isFinestEnabled()) {
					for(Parameter param : params) {
						ctx.log().finest(param.toString());
					}
				}
			}
		}
		// 通信発行
		DataSource result= client.execute();
		// Taking the client's state keeps cookies set by the server for the next play; when
		// execute throws this is skipped and the previous state stays.
		this.state= client.getHttpState();
		return result;
	}

	/**
	 * 現在の状態。
	 */
	public HttpState getState() {
		return state;
	}
	
	/**
	 * 状態をセットする。
	 */
	public void setState(HttpState state) {
		this.state= state;
	}
	
	
	/**
	 * HttpClientを生成して返す。
	 */
	protected abstract HttpClient getHttpClient() throws Exception;

	/**
	 * {@link MacroRule}クラス
	 */
	protected MacroRule getMacroRule() {
		return rule;
	}

	/**
	 * {@link WebContext}クラス
	 */
	protected WebContext getWebContext() {
		return ctx;
	}
}
