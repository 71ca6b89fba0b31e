package com.zenlatix.ds.console;

import com.zenlatix.ds.common.console.CommandException;
import com.zenlatix.ds.common.console.NoSuchCommandException;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the console commands by name: a command "name" is the class
 * com.zenlatix.ds.console.command.name. Each command is loaded and initialised once.
 */
public class ConsoleCommandManager {

	private static final String COMMAND_NAME_PREFIX = "com.zenlatix.ds.console.command."; //$NON-NLS-1$

	private final ConsoleCommandContext context;

	private final Map<String, ConsoleCommand> commands = new HashMap<String, ConsoleCommand>();

	/**
	 * @param context the context given to every command
	 * @throws CommandException when no context is given
	 */
	public ConsoleCommandManager(ConsoleCommandContext context) throws CommandException {
		if (context == null) {
			throw new CommandException("No ConsoleCommandContext"); //$NON-NLS-1$
		}
		this.context = context;
	}

	/**
	 * Returns the context given to the commands.
	 */
	public ConsoleCommandContext getContext() {
		return context;
	}

	/**
	 * Returns the command of the name, loading it on first use.
	 *
	 * @throws NoSuchCommandException when there is no command of that name
	 */
	public ConsoleCommand getCommand(String name) throws Exception {
		// A loaded command is cached under its name, so setContext and init run once per name. A
		// failed load caches nothing and is tried again on the next use.
		ConsoleCommand command = commands.get(name);
		if (command == null) {
			command = loadCommand(name);
			commands.put(name, command);
		}
		return command;
	}

	/**
	 * Loads, sets up and initialises the command of the name.
	 *
	 * @throws NoSuchCommandException when no public, non-abstract command class has that name
	 */
	protected ConsoleCommand loadCommand(String name) throws Exception {
		// A dot would let the name reach classes outside the command package, so such a name is
		// rejected like an unknown one.
		if (name == null || name.length() == 0 || name.indexOf('.') >= 0) {
			throw new NoSuchCommandException(name);
		}
		Class<?> cls;
		try {
			// The manager's own class loader is used, so command classes must be visible to it.
			cls = Class.forName(COMMAND_NAME_PREFIX + name, true, getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new NoSuchCommandException(name);
		} catch (LinkageError e) {
			// e.g. "Ls" on a case-insensitive file system finds ls.class under the wrong name
			throw new NoSuchCommandException(name);
		}
		int modifiers = cls.getModifiers();
		// Only public, concrete ConsoleCommand classes count; any other class of that name is
		// reported as missing instead of failing at instantiation.
		if (!ConsoleCommand.class.isAssignableFrom(cls) || Modifier.isAbstract(modifiers)
				|| !Modifier.isPublic(modifiers)) {
			throw new NoSuchCommandException(name);
		}
		// This needs a public no-argument constructor. The context is set before init because init
		// looks up module proxies through it.
		ConsoleCommand command = (ConsoleCommand) cls.getDeclaredConstructor().newInstance();
		command.setContext(context);
		command.init();
		return command;
	}
}
