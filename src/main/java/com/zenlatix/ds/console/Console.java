package com.zenlatix.ds.console;

/**
 * A console: reads command lines, runs the commands and shows their results.
 */
public abstract class Console {

	/**
	 * The packages the command classes are looked up in, in order (a command "name" is the class
	 * package + name).
	 */
	public static final String[] PACKAGE_LIST = {
		"com.zenlatix.ds.console.cli.command.", //$NON-NLS-1$
		"com.zenlatix.ds.console.command." //$NON-NLS-1$
	};

	/**
	 * Runs one command line.
	 *
	 * @return the command's result, or null
	 */
	public abstract Object execute(String commandLine) throws Exception;

	/**
	 * Shows a line of text.
	 */
	public abstract void println(String message);

	/**
	 * Shows an empty line.
	 */
	public abstract void println();
}
