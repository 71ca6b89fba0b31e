/*
 * Loads console commands by name from the CLI command package, giving each one the shared context
 * and, for CLI commands, the owning console before initialising it; any failure falls back to the
 * parent manager's lookup.
 */
package com.zenlatix.ds.console.cli;

import com.zenlatix.ds.common.console.CommandException;
import com.zenlatix.ds.console.ConsoleCommand;
import com.zenlatix.ds.console.ConsoleCommandContext;
import com.zenlatix.ds.console.ConsoleCommandManager;

public class CliConsoleCommandManager extends ConsoleCommandManager {

    /**
     * The command name is appended to this prefix, so a name like Foo resolves to the class Foo
     * inside this package.
     */
    private static final String COMMAND_NAME_PREFIX =
            "com.zenlatix.ds.console.cli.command.";

    private final CliConsole console;

    public CliConsoleCommandManager(CliConsole console,
            ConsoleCommandContext context) throws CommandException {
        super(context);
        this.console = console;
    }

    @Override
    protected ConsoleCommand loadCommand(String name) throws Exception {
        try {
            Class cls = Class.forName(
                    COMMAND_NAME_PREFIX + name, true, getClass().getClassLoader());
            ConsoleCommand command = (ConsoleCommand) cls.newInstance();
            command.setContext(getContext());
            // Only commands that also implement CliConsoleCommand receive the console; others see
            // just the context.
            if (CliConsoleCommand.class.isAssignableFrom(cls)) {
                CliConsoleCommand ccc = (CliConsoleCommand) command;
                ccc.setConsole(console);
            }
            // init runs after the context and console are set, so it can rely on both.
            command.init();
            return command;
        } catch (Throwable t) {
            // Ignore Exception
        }

        // Reached when the class is absent, cannot be instantiated or cast, or init throws.
        return super.loadCommand(name);
    }
}
