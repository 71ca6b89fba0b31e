package com.zenlatix.ds.dp.web.common.net;

/**
 * Answer of an {@link HttpConnection} with status 400 or above.
 */
public class HttpErrorResponse extends HttpResponse {

	private final String errorMessage;

	HttpErrorResponse(int statusCode, String contentType, String errorMessage) {
		super(statusCode, contentType, new byte[0]);
		this.errorMessage = errorMessage;
	}

	@Override
	public boolean getIsError() {
		return true;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
