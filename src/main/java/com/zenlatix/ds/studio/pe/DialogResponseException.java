package com.zenlatix.ds.studio.pe;

/**
 * Thrown when a call on a data-processing module was answered with a dialog response (a message
 * already shown to the user) instead of a value.
 */
public class DialogResponseException extends Exception {

	/**
	 * Fixed serial version; the class adds no fields of its own.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs the exception.
	 */
	public DialogResponseException() {
		super();
	}
}
