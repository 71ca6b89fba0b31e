package com.zenlatix.ds.boot.main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Command-line arguments of a start class, split into options and positional arguments.
 * <p>
 * An argument beginning with '-' (or "--") is an option: "-name=value" gives the property
 * <code>name</code> with the text <code>value</code>, and "-name" alone gives <code>name</code>
 * with the text "true". Every other argument is positional and keeps its order.
 * </p>
 */
public class Args {

	private static final String OPTION_PREFIX = "-"; //$NON-NLS-1$

	private static final char VALUE_SEPARATOR = '=';

	private static final String NO_VALUE = "true"; //$NON-NLS-1$

	private final Properties properties = new Properties();

	private final List<String> argsList = new ArrayList<String>();

	/**
	 * Parses the given arguments.
	 *
	 * @param args arguments as given to main; null means none
	 */
	public Args(String[] args) {
		// Null leaves both the options and the positional list empty.
		if (args == null) {
			return;
		}
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			// A lone "-" is positional, since an option needs at least one character after the
			// prefix.
			if (arg.startsWith(OPTION_PREFIX) && arg.length() > OPTION_PREFIX.length()) {
				parseOption(arg);
			} else {
				argsList.add(arg);
			}
		}
	}

	private void parseOption(String arg) {
		int start = 0;
		// All leading dashes are skipped, so "-a" and "--a" name the same option, and "--" alone
		// has an empty name and throws.
		while (start < arg.length() && arg.charAt(start) == '-') {
			start++;
		}
		// Only the first '=' splits: "-a=b=c" gives a = "b=c", and "-a=" gives a = "".
		int sep = arg.indexOf(VALUE_SEPARATOR, start);
		String name;
		String value;
		if (sep < 0) {
			name = arg.substring(start);
			value = NO_VALUE;
		} else {
			name = arg.substring(start, sep);
			value = arg.substring(sep + 1);
		}
		if (name.length() == 0) {
			throw new IllegalArgumentException("Option without a name: " + arg); //$NON-NLS-1$
		}
		// A repeated option keeps its last value.
		properties.setProperty(name, value);
	}

	/**
	 * Returns the options as properties (name to text value); the properties are a copy.
	 */
	public Properties getProperties() {
		Properties copy = new Properties();
		copy.putAll(properties);
		return copy;
	}

	/**
	 * Returns the text of the option with the given name, or null when it was not given.
	 */
	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	/**
	 * Returns the positional arguments in their order (read only).
	 */
	public List<String> getArgsList() {
		return Collections.unmodifiableList(argsList);
	}

	/**
	 * Returns the positional argument at the given index.
	 *
	 * @throws IndexOutOfBoundsException if there is no such argument
	 */
	public String getString(int index) {
		return argsList.get(index);
	}

	/**
	 * Returns the positional argument at the given index as an int.
	 *
	 * @throws NumberFormatException if the argument is not a decimal integer
	 */
	public int getInt(int index) {
		// Surrounding spaces are allowed, so " 42 " gives 42.
		return Integer.parseInt(getString(index).trim());
	}

	/**
	 * Returns the positional argument at the given index as a boolean: true only for "true"
	 * (any case).
	 */
	public boolean getBoolean(int index) {
		// Any other text, such as "yes" or "1", gives false.
		return Boolean.valueOf(getString(index).trim()).booleanValue();
	}
}
