/*
 * Rebuilds a throwable as this exception type: it copies the message and stack trace, converts
 * every cause in the chain the same way, and keeps the source class name for toString.
 */
package com.zenlatix.ds.common.dp.remote;

public class RemoteDataProcessingException extends Exception {
	private final String sourceThrowableClassName;

	public RemoteDataProcessingException(Throwable source) {
		super(source.getMessage());

		setStackTrace(source.getStackTrace());

		if (source.getCause() != null) {
			initCause(new RemoteDataProcessingException(source.getCause()));
		}

		this.sourceThrowableClassName = source.getClass().getName();
	}

	@Override
	public String toString() {
		return sourceThrowableClassName + ": " + getMessage();
	}
}
