/*
 * Sends one GET or POST request described by the web context through the Apache Commons HttpClient
 * library and returns the response body as a DataSource. Callers first set authentication,
 * parameters or a body, and cookie state. They then call execute(), which builds the method and
 * adds a query string for GET. It hands off to the private execute, which applies headers, cookies
 * and the POST body, follows 3xx responses by recursion and turns status 400 and above into
 * HttpException. Cookies move both ways: state passed in is loaded into the library client before
 * the request, and after a success the library's cookies are copied back for getHttpState.
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.dp.modules.adapter.web.WebContext;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * HTTPの通信を行う
 * 現在「Apache Commons HttpClient」を使用している。
 */
class ApacheCommonsHttpClient implements HttpClient {
	/**
	 * Upper bound on redirects followed by this instance; redirectCount is never reset, so it
	 * counts across every execute call made on the same object.
	 */
	private static final int REDIRECT_MAX_COUNT= 100;
	/**
	 * Proxy settings come from the standard JVM system properties, read once when the class loads;
	 * Integer.getInteger yields null when http.proxyPort is absent or not an integer.
	 */
	private static final String PROXY_HOST= System.getProperty("http.proxyHost");
	private static final Integer PROXY_PORT= Integer.getInteger("http.proxyPort");

	private final WebContext ctx;
	private final org.apache.commons.httpclient.HttpClient client= new org.apache.commons.httpclient.HttpClient();

	private AuthScheme auth;
	private Parameter[] params;
	private String paramEnc;
	private DataSource ds;
	/**
	 * Cookie state supplied by the caller, replaced after a successful response when the library
	 * client holds any cookies.
	 */
	private HttpState state;
	private int redirectCount;

	/**
	 * コンストラクタ
	 */
	ApacheCommonsHttpClient(WebContext ctx) {
		Assert.notNull(ctx, "WebContext");
		this.ctx= ctx;
		client.getState().setCookiePolicy(0);
		// The proxy is set only when both properties were given; otherwise the library client is
		// left with its default host configuration.
		if (PROXY_HOST!= null && PROXY_PORT!= null) {
			if (ctx.log().isFinestEnabled()) {
				ctx.log().finest(Messages.getString("ApacheCommonsHttpClient.LOG_PROXY_SERVER",
						 new String[] { PROXY_HOST, String.valueOf(PROXY_PORT) }));
			}
			HostConfiguration conf= client.getHostConfiguration();
			conf.setProxy(PROXY_HOST, PROXY_PORT.intValue());
		}
	}

	/**
	 * {@link HttpClient#setAuthScheme}
	 */
	public void setAuthScheme(AuthScheme auth) {
		this.auth= auth;
	}

	/**
	 * {@link HttpClient#setHeader}
	 */
	public void setHeader(String name, String value) {
		/** 現在未使用 **/
	}

	/**
	 * {@link HttpClient#setParameters}
	 */
	public void setParameters(Parameter[] params, String encoding) {
		this.params= params;
		this.paramEnc= encoding;
	}

	/**
	 * {@link HttpClient#setDataSource}
	 */
	public void setDataSource(DataSource ds) {
		this.ds= ds;
	}

	/**
	 * {@link HttpClient#getHttpState}
	 */
	public HttpState getHttpState() {
		return this.state;
	}

	/**
	 * {@link HttpClient#setHttpState}
	 */
	public void setHttpState(HttpState state) {
		this.state= state;
	}

	/**
	 * {@link HttpClient#execute()}
	 */
	public DataSource execute() throws Exception {
		// createHttpMethod throws for any method other than GET or POST, so an unsupported method
		// fails before any logging or network use.
		HttpMethod m= createHttpMethod(ctx.getMethod(), ctx.getTargetURL());
		if ("GET".equals(ctx.getMethod()) && params!= null && params.length> 0) {
			// For GET the parameters become the URL query string; for POST they are sent in the
			// body by the private execute instead.
			m.setQueryString(getQueryString(params, paramEnc));
		}
		if (ctx.log().isFinfoEnabled()) {
			ctx.log().finfo(Messages.getString("ApacheCommonsHttpClient.LOG_CONNECT_START", new String[] { m.getURI().toString() }));
		}
		return execute(m);
	}

	private DataSource execute(HttpMethod m) throws Exception {
		// Each followed redirect increments redirectCount before recursing, so a redirect loop
		// ends in IllegalStateException instead of recursing without bound.
		if(redirectCount > REDIRECT_MAX_COUNT) throw new IllegalStateException("Exceed max redirect count. Max redirect count is " + REDIRECT_MAX_COUNT);
		// 認証
		if (auth!= null) {
			// The header is set on every attempt, including redirected ones, because each redirect
			// builds a fresh method object.
			m.setRequestHeader(auth.getName(), auth.getValue());
			if (ctx.log().isDebugEnabled()) ctx.log().debug(auth.toString());
		}
		if (this.state!= null) {
			Cookie[] cookies= state.getCookies();
			if (cookies!= null && cookies.length> 0) {
				// A fresh library state holding only the supplied cookies replaces the client's
				// state, so cookies from earlier requests on this client give way to the caller's
				// state.
				org.apache.commons.httpclient.HttpState apacheState= new org.apache.commons.httpclient.HttpState();
				org.apache.commons.httpclient.Cookie[] apacheCookies= toApacheCookies(cookies);
				apacheState.addCookies(apacheCookies);
				client.setState(apacheState);
			}
		}
		// POST時
		if ("POST".equals(ctx.getMethod())) {
			// The cast holds because createHttpMethod builds a PostMethod for the same
			// ctx.getMethod() value.
			PostMethod postMethod= (PostMethod) m;
			// Parameters take precedence over a data source and are sent as a form-encoded body
			// built by getQueryString.
			if (params!= null && params.length> 0) {
				postMethod.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
				for (int i= 0, max= params.length; i< max; i++) {
					postMethod.setRequestBody(getQueryString(params, paramEnc));
				}
			} else if (ds!= null) {
ds.getContentType();
				postMethod.setRequestHeader("Content-Type", ds.getContentType());
				// getInputStream returns a new stream over the stored bytes each time, so a
				// redirected POST can send the same body again.
				postMethod.setRequestBody(ds.getInputStream());
			}
			if (ctx.log().isDebugEnabled()) {
				// A parameter body is shown as sent; a stream body is not read here, since it is sent once.
				org.apache.commons.httpclient.methods.RequestEntity entity= postMethod.getRequestEntity();
				String postData= entity instanceof org.apache.commons.httpclient.methods.StringRequestEntity
						? ((org.apache.commons.httpclient.methods.StringRequestEntity) entity).getContent()
						: "(stream body" + (entity != null ? ", " + entity.getContentType() : "") + ")";
				ctx.log().debug("===== request body =====");
				ctx.log().debug(postData);
				ctx.log().debug("===== request body =====");
			}
		}
		try {
			// 実行
			client.executeMethod(m);

			// レスポンスコードの判定
			int statusCode= m.getStatusCode();
			if (ctx.log().isFinfoEnabled()) {
				ctx.log().finfo(Messages.getString("ApacheCommonsHttpClient.LOG_RECEIVED_RESPONSE",
						new String[] { String.valueOf(statusCode) }));
			}

			// forward
			if (300 <= statusCode && statusCode < 400) {
				Header locationHeader= m.getResponseHeader("location");
				if (locationHeader != null) {
					String redirectLocation= new org.apache.commons.httpclient.URI(m.getURI(), locationHeader.getValue(), true).toString();
					HttpMethod newMethod= createHttpMethod(ctx.getMethod(), redirectLocation);
					redirectCount++;
					if (ctx.log().isFinestEnabled()) {
						ctx.log().finest(WebRes.getString(WebLocalKeys.HTTP_CLIENT_FORWARD_TO, new String[] { redirectLocation }));
					}
					return execute(newMethod);

				} else {
					throw new IllegalStateException("http statuc code is " + statusCode + ", but Location header is not appeared.");
				}
			// ERROR
			} else if (400 <= statusCode) {
				throw new HttpException(WebRes.getString(WebLocalKeys.HTTP_CONNECT_FAIL,
								new String[] { m.getURI().toString(), m.getStatusText(), Integer.toString(statusCode) }));

			// SUCCESS
			} else {
				byte b[]= m.getResponseBody();
				// A success response without a body (e.g. 204) is taken as empty, and one without a
				// Content-Type header as application/octet-stream.
				if (b == null) b= new byte[0];
				Header contentType= m.getResponseHeader("Content-Type");
				String ct= contentType != null ? contentType.getValue() : "application/octet-stream";
				if(ctx.log().isDebugEnabled()) ctx.log().dev("Content-Type : " + ct);
				// DataSource rewrites a bare text/xml type to include the charset declared in the
				// XML itself.
				DataSource ds= new DataSource(b, ct);
				if (ctx.log().isDebugEnabled()) {
					ctx.log().dev("======== data =========");
					ctx.log().dev(ds.toString());
					ctx.log().dev("=======================");
				}
				// Cookies the library holds after the request, both those loaded above and those
				// set by the response, become a new state replacing this.state; with none, the
				// previous state is kept.
				org.apache.commons.httpclient.HttpState apacheState= client.getState();
				if(apacheState != null) {
					org.apache.commons.httpclient.Cookie[] apacheCookies= apacheState.getCookies();
					if(apacheCookies != null && apacheCookies.length > 0) {
						if (ctx.log().isDebugEnabled()) ctx.log().debug("[Action][Set cookie]");
						Cookie[] cookies= toCookies(apacheCookies);
						this.state= new HttpState(cookies);
					}
				}
				return ds;
			}
		} finally {
			// The connection is released on every path, including errors; for a redirect this runs
			// only after the recursive call has returned.
			m.releaseConnection();
		}
	}

	/**
	 * Maps a method name, compared without regard to case, to a new library method for the URL;
	 * anything else raises AssertionException.
	 */
	private static final HttpMethod createHttpMethod(String method, String url) {
		HttpMethod m= null;
		if ("GET".equalsIgnoreCase(method)) {
			m= new GetMethod(url);
			// Only GET lets HttpClient follow redirects (it refuses for POST; execute follows a POST's 3xx).
			m.setFollowRedirects(true);
		} else if ("POST".equalsIgnoreCase(method)) {
			m= new PostMethod(url);
		} else {
			throw new AssertionException("Only GET or POST is supported : " + method);
		}
		return m;
	}

	/**
	 * Joins name=value pairs with &, URL-encoding only the values in the given charset, or
	 * us-ascii when null; a="1 2" and b="x&y" give a=1+2&b=x%26y. No parameters give null.
	 */
	private static final String getQueryString(Parameter[] params, String encoding) throws UnsupportedEncodingException {
		if (encoding== null) {
			encoding= "us-ascii";
		}
		if (params== null || params.length== 0) {
			return null;
		} else {
			StringBuffer buf= new StringBuffer();
			for (int i= 0, max= params.length; i< max; i++) {
				if (i!= 0) buf.append("&");
				buf.append(params[i].getName());
				buf.append("=");
				buf.append(URLEncoder.encode(params[i].getValue(), encoding));
			}
			return buf.toString();
		}
	}

	/**
	 * Copies each cookie field by field into the library's cookie type, logging each at debug
	 * level; null or empty input gives an empty array.
	 */
	private final org.apache.commons.httpclient.Cookie[] toApacheCookies(Cookie[] cookies) {
		if(cookies == null || cookies.length == 0) {
			return new org.apache.commons.httpclient.Cookie[0];
		}
		int max= cookies.length;
		org.apache.commons.httpclient.Cookie[] apacheCookies= new org.apache.commons.httpclient.Cookie[max];
		for(int i= 0; i < max; i++) {
			apacheCookies[i] = new org.apache.commons.httpclient.Cookie(cookies[i].getDomain(),
					cookies[i].getName(), cookies[i].getValue(), cookies[i].getPath(),
					cookies[i].getExpiryDate(), cookies[i].getSecure());
			if (ctx.log().isDebugEnabled()) ctx.log().debug(cookies[i].toString());
		}

		return apacheCookies;
	}

	/**
	 * Reverse of toApacheCookies, turning the library's cookies back into this package's Cookie
	 * type for the published state.
	 */
	private final Cookie[] toCookies(org.apache.commons.httpclient.Cookie[] apacheCookies) {
		if(apacheCookies == null || apacheCookies.length == 0) {
			return new Cookie[0];
		}
		int max= apacheCookies.length;
		Cookie[] cookies= new Cookie[max];
		for(int i= 0; i < max; i++) {
			cookies[i] = new Cookie(apacheCookies[i].getDomain(), apacheCookies[i].getName(),
					apacheCookies[i].getValue(), apacheCookies[i].getPath(), apacheCookies[i].getExpiryDate(),
					apacheCookies[i].getSecure());
			if (ctx.log().isDebugEnabled()) ctx.log().debug(cookies[i].toString());
		}

		return cookies;
	}
}
