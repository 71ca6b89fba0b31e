package com.zenlatix.ds.dp.web.common.net;

/**
 * The answer of a {@link Connection}. An error answer is an instance of the connection's error
 * response class, which gives the error message.
 */
public abstract class Response {

	/**
	 * Whether the target answered with an error (for example HTTP status 400 and above, or a
	 * missing file).
	 */
	public boolean getIsError() {
		return false;
	}
}
