package com.zenlatix.ds.common.spi.constraint;

import com.zenlatix.ds.common.spi.PlugInException;

/**
 * Raised when a value does not satisfy the constraint of its field; the message tells the user
 * why.
 */
public class VerificationException extends PlugInException {

	private static final long serialVersionUID = -6071568604985812226L;

	public VerificationException(String msg) {
		// The message is shown to the user, so it should say what was wrong with the value.
		super(msg);
	}

	public VerificationException(Throwable t) {
		// Wraps a failure raised during verification as the cause.
		super(t);
	}
}
