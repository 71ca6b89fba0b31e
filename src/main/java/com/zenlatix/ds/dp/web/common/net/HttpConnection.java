/*
 * Sends an HttpRequest through the JDK's HttpURLConnection and wraps the answer. The parameters
 * become one URL-encoded query: appended to the URL for GET and HEAD, written as the form body for
 * POST. A status of 400 or above yields an HttpErrorResponse with an empty body; otherwise the
 * body is read in full except for HEAD. Once opened, the connection is disconnected on every path.
 */
package com.zenlatix.ds.dp.web.common.net;

import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Connection to an http: or https: URL, through the JDK's HttpURLConnection (redirects are
 * followed, proxies come from the http.proxyHost/https.proxyHost system properties).
 */
public class HttpConnection implements Connection {

	private final String url;

	HttpConnection(String url) {
		this.url = url;
	}

	public Request getRequest() {
		return new HttpRequest(url);
	}

	/**
	 * Sends the request; status 400 and above gives an {@link HttpErrorResponse}.
	 */
	public Response send(Request request) throws Exception {
		HttpRequest req = (HttpRequest) request;
		String query = toQuery(req.getParameters(), req.getParameterEncoding());
		boolean post = "POST".equalsIgnoreCase(req.getMethod());
		String target = req.getUrl();
		if (!post && query.length() > 0) {
			target += (target.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection con = (HttpURLConnection) new URL(target).openConnection();
		try {
			con.setRequestMethod(req.getMethod().toUpperCase());
			if (post) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				try {
					// URLEncoder output is pure ASCII, so US-ASCII bytes match the encoded text.
					out.write(query.getBytes("US-ASCII"));
				} finally {
					out.close();
				}
			}
			int status = con.getResponseCode();
			String contentType = con.getContentType();
			if (status >= 400) {
				return new HttpErrorResponse(status, contentType, WebRes.getString(WebLocalKeys.HTTP_CONNECT_FAIL,
						new String[] { target, con.getResponseMessage(), Integer.toString(status) }));
			}
			byte[] body = new byte[0];
			// A HEAD answer has no body, so the body stays empty.
			if (!"HEAD".equalsIgnoreCase(req.getMethod())) {
				InputStream in = con.getInputStream();
				try {
					body = StreamUtil.toByteArray(in);
				} finally {
					in.close();
				}
			}
			return new HttpResponse(status, contentType, body);
		} finally {
			con.disconnect();
		}
	}

	/**
	 * Joins name=value pairs with "&"; no parameters give "", which leaves the URL and POST body
	 * empty.
	 */
	private static String toQuery(List<String[]> parameters, String encoding) throws Exception {
		StringBuilder buf = new StringBuilder();
		for (String[] p : parameters) {
			if (buf.length() > 0) {
				buf.append('&');
			}
			buf.append(URLEncoder.encode(p[0], encoding)).append('=').append(URLEncoder.encode(p[1], encoding));
		}
		return buf.toString();
	}
}
