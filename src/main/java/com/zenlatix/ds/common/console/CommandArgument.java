package com.zenlatix.ds.common.console;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A positional argument of a console command. Its kind says whether it may be left out
 * ({@link #OPTIONAL}), must be given ({@link #REQUIRED}), or takes all remaining words
 * ({@link #VARARGS}, which may be empty).
 */
public class CommandArgument implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int OPTIONAL = 0;

	public static final int REQUIRED = 1;

	public static final int VARARGS = 2;

	private final String name;

	private final int kind;

	private final String description;

	/**
	 * Empty until the parser sets a value, so an argument not given reads as null or as an empty
	 * list.
	 */
	private List<String> values = Collections.emptyList();

	/**
	 * @param name name shown in help and errors
	 * @param kind {@link #OPTIONAL}, {@link #REQUIRED} or {@link #VARARGS}
	 * @param description text for the command's help
	 */
	public CommandArgument(String name, int kind, String description) {
		this.name = name;
		this.kind = kind;
		this.description = description;
	}

	public CommandArgument(String name, int kind) {
		this(name, kind, null);
	}

	/**
	 * An optional argument without help text.
	 */
	public CommandArgument(String name) {
		this(name, OPTIONAL, null);
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean isRequired() {
		// A VARARGS argument reports false here, so an empty varargs is never missing.
		return kind == REQUIRED;
	}

	public boolean isVarargs() {
		return kind == VARARGS;
	}

	/** Sets the single word given for this argument. */
	public void setArgument(String argument) {
		// Replaces any earlier value; the singleton list cannot be added to.
		this.values = Collections.singletonList(argument);
	}

	/** Sets the words given for a varargs argument (copied). */
	public void setArgument(List<String> arguments) {
		// Copied, so later changes to the caller's list do not reach this argument.
		this.values = new ArrayList<String>(arguments);
	}

	/**
	 * Returns the (first) word given, or null when none was given.
	 */
	public String getStringArgument() {
		return values.isEmpty() ? null : values.get(0);
	}

	/**
	 * Returns all words given (empty when none).
	 */
	public List<String> getVararguments() {
		// A read-only view; the list stays owned by this argument.
		return Collections.unmodifiableList(values);
	}

	@Override
	public String toString() {
		return "CommandArgument[" + name + "=" + values + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
