package com.zenlatix.ds.dp.web.common.net;

/**
 * A request of a {@link Connection} to its URL.
 */
public abstract class Request {

	private final String url;

	protected Request(String url) {
		this.url = url;
	}

	/**
	 * The URL the request goes to.
	 */
	public String getUrl() {
		return url;
	}
}
