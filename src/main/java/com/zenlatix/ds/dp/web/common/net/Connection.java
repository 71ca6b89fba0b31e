package com.zenlatix.ds.dp.web.common.net;

/**
 * A connection to one URL, made by {@link ConnectionFactory}.
 */
public interface Connection {

	/**
	 * A new request to the connection's URL, to be completed and handed to {@link #send}.
	 */
	Request getRequest();

	/**
	 * Sends the request; the target's error answers come back as error responses, failures to
	 * reach it (an unknown host, a refused connection) are thrown.
	 */
	Response send(Request request) throws Exception;
}
