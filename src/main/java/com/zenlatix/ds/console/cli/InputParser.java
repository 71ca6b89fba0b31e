/*
 * Turns a typed command line into tokens, then fills a command's options and positional arguments
 * from them. parse splits on spaces while keeping double-quoted text together. setupRequest first
 * consumes option tokens from the front of the list and then hands the rest to the arguments, so
 * the list empties as it goes and any leftover token is an error.
 */
package com.zenlatix.ds.console.cli;

import com.zenlatix.ds.common.console.ArgumentIsRequiredException;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.console.InvalidOptionException;
import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

class InputParser {

	static final String OPTION_PREFIX = "-";

	static final String LONG_OPTION_PREFIX = "--";

	static LinkedList<String> parse(String input) throws IOException {
		// Returns null rather than an empty list, and setOptions asserts a non-null list, so
		// callers must check for null first.
		if (input == null || input.length() == 0) {
			return null;
		}

		LinkedList<String> list = new LinkedList<String>();

		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < input.length(); i++) {
			char ch = input.charAt(i);
			
			switch (ch) {
			// Only the space character separates tokens; tabs stay inside a token.
			case ' ':
				if (sb.length() > 0) {
					list.add(sb.toString());
					sb.setLength(0);
				}
				break;
			case '"':
				StringBuilder sb2 = new StringBuilder();
				// Reuses i, so after the closing quote the outer loop's i++ moves past it. Without
				// a closing quote the rest of the line is taken.
				for (i = i + 1; i < input.length(); i++) {
					char ch2 = input.charAt(i);
					
					if (ch2 == '"') {
						break;
					} else {
						sb2.append(ch2);
					}
				}
				
				// Quoted text joins the current token, so a"b c"d gives one token, ab cd, and an
				// empty pair "" adds a literal quote.
				if (sb2.length() == 0) {
					sb.append("\"");
				} else {
					sb.append(sb2.toString());
				}
				break;
			default:
				sb.append(ch);
			}
		}
		
		if (sb.length() > 0) {
			list.add(sb.toString());
			sb.setLength(0);
		}
		
		return list;
	}

	static void setupRequest(CommandParam request, LinkedList<String> args) throws Exception {
		setOptions(request.getOptions(), args);

		setArguments(request.getArguments(), args);
	}

	private static void setOptions(List<CommandOption> options, LinkedList<String> args) throws Exception {
		Assert.notNull(args, "InputString");

		// A command without options rejects a leading option token; otherwise every token is left
		// for setArguments.
		if (options == null || options.size() == 0) {
			if (args.size() > 0) {
				String arg = args.getFirst();
				if (isOption(arg)) {
					throw new InvalidOptionException(arg);
				}
			}
			return;
		}

		while (!args.isEmpty()) {
			String arg = args.getFirst();
			if (!isOption(arg)) {
				break;
			}

			args.removeFirst();
			if (arg.startsWith(LONG_OPTION_PREFIX)) {
				int index = arg.indexOf('=');
				String name;
				String value;
				if (index != -1) {
					// For --mode=fast the name is mode and the value is fast, while a bare
					// --verbose gets the value true.
					name = arg.substring(LONG_OPTION_PREFIX.length(), index);
					value = arg.substring(index + 1);
				} else {
					name = arg.substring(LONG_OPTION_PREFIX.length());
					value = Boolean.TRUE.toString();
				}

				boolean set = false;
				for (CommandOption option : options) {
					String optionName = option.getLongName();
					if (optionName != null && optionName.equals(name)) {
						option.setValue(value);
						set = true;
						break;
					}
				}

				if (!set) {
					throw new InvalidOptionException(arg);
				}
			} else if (arg.startsWith(OPTION_PREFIX)) {
				char[] names = arg.toCharArray();

				// A lone - is accepted only when the first option's short name is a space.
				if (names.length == 1) {
					if (options.get(0).getShortName() != ' ') {
						throw new InvalidOptionException(arg);
					} else {
						options.get(0).setValue(Boolean.TRUE);
					}
				}

				// For -abc the middle letters a and b must be flags without arguments; only the
				// last letter, c, may take the next token as its value.
				for (int i = 1, size = names.length - 1; i < size; i++) {
					boolean set = false;

					for (CommandOption option : options) {
						if (option.getShortName() == names[i]) {

							if (option.hasArgument()) {
								throw new ArgumentIsRequiredException(OPTION_PREFIX + names[i]);
							}
							option.setValue(Boolean.TRUE);
							set = true;
							break;
						}
					}

					if (!set) {
						throw new InvalidOptionException(OPTION_PREFIX + names[i]);
					}
				}

				char lastOption = ((names.length == 1) ? ' ' : names[names.length - 1]);

				boolean set = false;

				for (CommandOption option : options) {
					if (option.getShortName() == lastOption) {

						if (option.hasArgument()) {
							try {
								// The next token is taken even if it starts with -, so -o -x sets
								// o to -x. An empty list means the value is missing.
								String value = args.removeFirst();

								option.setValue(value);
							} catch (NoSuchElementException e) {
								throw new ArgumentIsRequiredException(OPTION_PREFIX + lastOption);
							}
						} else {
							option.setValue(Boolean.TRUE);
						}

						set = true;
						break;
					}
				}

				if (!set) {
					throw new InvalidOptionException(OPTION_PREFIX + lastOption);
				}
			} else {
				Assert.fail("Not Possible");
			}
		}
	}

	private static boolean isOption(String arg) {
		// Any token starting with -, including a negative number such as -5, counts as an option.
		return arg.startsWith(OPTION_PREFIX);
	}

	
	static void setArguments(List<CommandArgument> commandArgs, LinkedList<String> args) {
		if (commandArgs != null) {
			for (CommandArgument ca : commandArgs) {
				if (args.isEmpty()) {
					if (ca.isRequired()) {
						throw new ArgumentIsRequiredException(ca.getName());
					} else {
						continue;
					}
				} else if (ca.isVarargs()) {
						// A varargs argument receives all remaining tokens and ends the
						// assignment, so arguments declared after it are never set or checked.
						ca.setArgument(args);
						args.clear();
						break;
				} else {
					ca.setArgument(args.removeFirst());
				}
			}
		}

		if (!args.isEmpty()) {
			// Reports the first surplus token, including when the command declares no arguments at
			// all.
			throw new InvalidArgumentsException(args.get(0));
		}
	}
}
