package com.zenlatix.ds.common.console;

/**
 * A console command could not be run or failed.
 */
public class CommandException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommandException(String message) {
		super(message);
	}

	/**
	 * The message becomes the cause's toString, or null for a null cause.
	 */
	public CommandException(Throwable cause) {
		super(cause);
	}

	public CommandException(String message, Throwable cause) {
		super(message, cause);
	}
}
