package com.zenlatix.ds.thunderbus;

import java.io.IOException;

/**
 * The WebDAV server refused the agent's credentials.
 */
public class UnauthorizedException extends IOException {

	private static final long serialVersionUID = 1L;

	/**
	 * Thrown by connectTest when the agent's credentials are refused; an IOException.
	 */
	public UnauthorizedException(String message) {
		super(message);
	}
}
