package com.zenlatix.ds.common.console;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One call of a console command: the command name, its options and arguments (with the values the
 * parser set), and an object attached for the server side.
 */
public class CommandParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final List<CommandOption> options = new ArrayList<CommandOption>();

	private final List<CommandArgument> arguments = new ArrayList<CommandArgument>();

	private Object attachment;

	/**
	 * @param name command name
	 */
	public CommandParam(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addOption(CommandOption option) {
		options.add(option);
	}

	/** Returns the options in the order added (the list itself). */
	public List<CommandOption> getOptions() {
		// Changes made to the returned list change this command's options.
		return options;
	}

	public void addArgs(CommandArgument argument) {
		arguments.add(argument);
	}

	/** Returns the arguments in the order added (the list itself). */
	public List<CommandArgument> getArguments() {
		// Changes made to the returned list change this command's arguments.
		return arguments;
	}

	/**
	 * Returns the option with the given short name, or null.
	 */
	public CommandOption getOptionByShortName(char shortName) {
		for (CommandOption option : options) {
			// Searching for NO_SHORT_NAME returns the first option that has only a long name.
			if (option.getShortName() == shortName) {
				return option;
			}
		}
		return null;
	}

	/**
	 * Returns the option with the given long name, or null.
	 */
	public CommandOption getOptionByLongName(String longName) {
		for (CommandOption option : options) {
			// longName must not be null; options without a long name never match.
			if (longName.equals(option.getLongName())) {
				return option;
			}
		}
		return null;
	}

	public Object getAttachment() {
		return attachment;
	}

	public void setAttachment(Object attachment) {
		this.attachment = attachment;
	}
}
