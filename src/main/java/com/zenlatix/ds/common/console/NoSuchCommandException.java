package com.zenlatix.ds.common.console;

/**
 * No command of the given name exists.
 */
public class NoSuchCommandException extends CommandException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param name the command name
	 */
	public NoSuchCommandException(String name) {
		// The unknown name becomes the message.
		super(name);
	}
}
