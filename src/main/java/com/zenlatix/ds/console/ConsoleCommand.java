package com.zenlatix.ds.console;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;

import java.util.List;

/**
 * A command of the console. The console loads it by its name (the simple class name), gives it
 * the context, calls {@link #init()} once, and then runs {@link #execute(CommandParam)} with the
 * options and arguments the user typed, set on the lists {@link #getOptions()} and
 * {@link #getArguments()} returned.
 */
public interface ConsoleCommand {

	/**
	 * Sets the context through which the command reaches the server.
	 */
	void setContext(ConsoleCommandContext context) throws Exception;

	/**
	 * Returns the context set by {@link #setContext(ConsoleCommandContext)}.
	 */
	ConsoleCommandContext getContext();

	/**
	 * Prepares the command (looks up the module proxies it uses); called once after the context
	 * is set.
	 */
	void init() throws Exception;

	/** Returns the one-line summary for the manual. */
	String getShortDesc();

	/** Returns the synopsis for the manual. */
	String getFormat();

	/** Returns the description for the manual. */
	String getDescription();

	/** Returns the example for the manual. */
	String getExample();

	/** Returns the related commands for the manual. */
	String getRelation();

	/** Returns the notes for the manual. */
	String getAttention();

	/**
	 * Whether only an administrator may run the command.
	 */
	boolean isAdminCommand();

	/**
	 * Returns a new list of the options the command takes.
	 */
	List<CommandOption> getOptions();

	/**
	 * Returns a new list of the arguments the command takes, in order.
	 */
	List<CommandArgument> getArguments();

	/**
	 * Runs the command.
	 *
	 * @param param the command name with its options and arguments set
	 * @return the result to show (text, an array, a TableData, ...) or null
	 */
	Object execute(CommandParam param) throws Exception;
}
