package com.zenlatix.ds.studio.pe.editor.structuredtext;

/**
 * Thrown when a model of the structured-text definition cannot be disposed.
 */
class DisposeFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	DisposeFailedException(String message) {
		super(message);
	}

	/**
	 * Keeps the original failure as the cause for the caller.
	 */
	DisposeFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
