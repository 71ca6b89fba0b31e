package com.zenlatix.ds.dp.web.common.net;

/**
 * Answer of an {@link HttpConnection}: the status, the Content-Type and the body.
 */
public class HttpResponse extends Response {

	private final int statusCode;

	private final String contentType;

	private final byte[] body;

	HttpResponse(int statusCode, String contentType, byte[] body) {
		this.statusCode = statusCode;
		this.contentType = contentType;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * The Content-Type header, or null when the server sent none.
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * The body (empty for HEAD and for error responses).
	 */
	public byte[] getBody() {
		return body;
	}
}
