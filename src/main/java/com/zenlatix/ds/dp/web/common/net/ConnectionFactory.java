package com.zenlatix.ds.dp.web.common.net;

import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.net.MalformedURLException;

/**
 * Makes the connection for a URL: http: and https: URLs give an {@link HttpConnection}, file:
 * URLs a {@link FileConnection} to the server file system of the context.
 */
public class ConnectionFactory {

	private ConnectionFactory() {
	}

	/**
	 * The connection to the context's target URL.
	 */
	public static Connection getConnection(CompatWebContext ctx) throws MalformedURLException {
		return getConnection(ctx, ctx.getTargetUrl());
	}

	/**
	 * The connection to the URL.
	 *
	 * @throws MalformedURLException for an empty URL or another protocol
	 */
	public static Connection getConnection(CompatWebContext ctx, String url) throws MalformedURLException {
		// The protocol check ignores case. A null URL counts as empty, so it reaches the
		// MalformedURLException below.
		String lower = url == null ? "" : url.toLowerCase();
		if (lower.startsWith("http:") || lower.startsWith("https:")) {
			// The URL is passed on as given, not lowercased.
			return new HttpConnection(url);
		}
		if (lower.startsWith("file:")) {
			return new FileConnection(ctx, url);
		}
		throw new MalformedURLException(WebRes.getString(WebLocalKeys.UNSUPPORTED_URL, url));
	}
}
