package com.zenlatix.ds.console.cli;

import com.zenlatix.ds.console.ConsoleCommand;

/**
 * A console command that works on the command-line console itself (its input, output and local
 * directory); the console sets itself on the command when loading it.
 */
public interface CliConsoleCommand extends ConsoleCommand {

	/**
	 * Sets the console the command runs in.
	 */
	void setConsole(CliConsole console);

	/**
	 * Returns the console the command runs in.
	 */
	CliConsole getConsole();
}
