/*
 * Describes one macro request: a fixed URL and method plus optional authentication, referer,
 * parameters with their encoding, cookie state and a body. Player reads these to configure an
 * HttpClient, and a body, when set, is used in place of the parameters.
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

/**
 * マクロの値を保持するクラス。
 */
public class MacroRule {
	private final String url;
	private final String method;
	private AuthScheme auth;	// 認証情報(あるとき)
	private String referer;
	private String encoding;
	private Parameter[] params;
	private HttpState state;	// httpステータス
	private DataSource ds;	// bodyに渡すデータ
	
	/**
	 * コンストラクタ
	 */
	public MacroRule(String url, String method) {
		this.url= url;
		this.method= method;
	}
	
	
	public String getURL() {
		return this.url;
	}
	
	public String getMethod() {
		return this.method;
	}
	
	/**
	 * Charset used to URL-encode parameter values; null makes the client use us-ascii.
	 */
	public String getParameterEncoding() {
		return encoding;
	}
	public void setParameterEncoding(String encoding) {
		this.encoding= encoding;
	}
	
	
	/**
	 * {@link MacroRule#state}
	 */
	public HttpState getState() {
		return this.state;
	}

	/**
	 * {@link MacroRule#state}
	 */
	public void setState(HttpState state) {
		this.state= state;
	}

	/**
	 * {@link MacroRule#auth}
	 */
	public AuthScheme getAuthScheme() {
		return auth;
	}

	/**
	 * {@link MacroRule#auth}
	 */
	public void setAuthScheme(AuthScheme auth) {
		this.auth= auth;
	}


	/**
	 * {@link MacroRule#params}
	 */
	public Parameter[] getParameters() {
		return params;
	}

	/**
	 * {@link MacroRule#params}
	 */
	public void setParameters(Parameter[] params) {
		this.params= params;
	}


	/**
	 * {@link MacroRule#referer}
	 */
	public String getReferer() {
		return referer;
	}

	/**
	 * {@link MacroRule#referer}
	 */
	public void setReferer(String referer) {
		this.referer= referer;
	}

	/**
	 * {@link MacroRule#ds}
	 */
	public DataSource getDataSource() {
		return ds;
	}

	/**
	 * {@link MacroRule#ds}
	 */
	public void setDataSource(DataSource ds) {
		this.ds= ds;
	}

	@Override
	public String toString() {
		// Lists URL, method, a non-empty referer, the auth scheme's own string and each parameter
		// on separate lines, leaving out state and body; url must not be null.
		StringBuffer buf= new StringBuffer();
		buf.append("URL:").append(url.toString()).append("\n");
		buf.append("METHOD:").append(method).append("\n");
		if (referer!= null && !referer.equals("")) {
			buf.append("REFERER:").append(referer).append("\n");
		}
		if (auth!= null) {
			buf.append("AUTH:").append(getAuthScheme().toString()).append("\n");
		}
		if (params!= null) {
			for (int i= 0; i< params.length; i++) {
				buf.append(params[i].toString()).append("\n");
			}
		}
		return buf.toString();
	}
}
