package com.zenlatix.ds.thunderbus;

import java.io.IOException;

/**
 * The server is not a WebDAV file server of the product (it does not serve the root path).
 */
public class InvalidServerException extends IOException {

	private static final long serialVersionUID = 1L;

	/**
	 * Thrown by connectTest; an IOException, so I/O handlers also catch it.
	 */
	public InvalidServerException(String message) {
		super(message);
	}
}
