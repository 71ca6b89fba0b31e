/*
 * Implements a help command: with no argument it returns a fixed list of command names, and with a
 * command name it runs that command with -h through the console and returns whatever that run
 * produces.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandException;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;

import java.util.List;

/**
 * The help command
 */
public class help extends AbstractCliConsoleCommand {

    /**
     * This fixed array is the result when no command is named, so names appear in the order
     * written here; nothing else adds to it, so a new command appears only if listed here. The
     * array itself is returned, not a copy, so a caller that changes it changes later listings.
     * Entries marked (*) are listed with that suffix.
     */
    private static final String [] COMMANDS = {
        "adaptertypes",         //$NON-NLS-1$
        "cd",                   //$NON-NLS-1$
        "chgrp",                //$NON-NLS-1$
        "chmod",                //$NON-NLS-1$
        "chown(*)",             //$NON-NLS-1$
        "cp",                   //$NON-NLS-1$
        "deploy",               //$NON-NLS-1$
        "exit",                 //$NON-NLS-1$
        "exp(*)",               //$NON-NLS-1$
        "gc",                   //$NON-NLS-1$
        "get",                  //$NON-NLS-1$
        "groupadd(*)",          //$NON-NLS-1$
        "groupdel(*)",          //$NON-NLS-1$
        "groups",               //$NON-NLS-1$
        "grp",                  //$NON-NLS-1$
        "help",                 //$NON-NLS-1$
        "id",                   //$NON-NLS-1$
        "imp(*)",               //$NON-NLS-1$
        "kill",                 //$NON-NLS-1$
        "lcd",                  //$NON-NLS-1$
        "license",              //$NON-NLS-1$
        "lls",                  //$NON-NLS-1$
        "lmkdir",               //$NON-NLS-1$
        "locale",               //$NON-NLS-1$
        "lock",                 //$NON-NLS-1$
        "lpage",                //$NON-NLS-1$
        "lpwd",                 //$NON-NLS-1$
        "ls",                   //$NON-NLS-1$
        "man",                  //$NON-NLS-1$
        "memstat",              //$NON-NLS-1$
        "mkdir",                //$NON-NLS-1$
        "mount",                //$NON-NLS-1$
        "mv",                   //$NON-NLS-1$
        "myprojects",           //$NON-NLS-1$
        "myservices",           //$NON-NLS-1$
        "page",                 //$NON-NLS-1$
        "passwd",               //$NON-NLS-1$
        "printenv",             //$NON-NLS-1$
        "processcount",         //$NON-NLS-1$
        "prodl",                //$NON-NLS-1$
        "prodel",               //$NON-NLS-1$
        "proinfo",              //$NON-NLS-1$
        "proul",                //$NON-NLS-1$
        "ps",                   //$NON-NLS-1$
        "put",                  //$NON-NLS-1$
        "pwd",                  //$NON-NLS-1$
        "reconnect",            //$NON-NLS-1$
        "repository",           //$NON-NLS-1$
        "run",                  //$NON-NLS-1$
        "rm",                   //$NON-NLS-1$
        "scriptnames",          //$NON-NLS-1$
        "session(*)",           //$NON-NLS-1$
        "shutdown(*)",          //$NON-NLS-1$
        "sleep",                //$NON-NLS-1$
        "su",                   //$NON-NLS-1$
        "threadstat",           //$NON-NLS-1$
        "touch",                //$NON-NLS-1$
        "trigger",              //$NON-NLS-1$
        "umount",               //$NON-NLS-1$
        "uname",                //$NON-NLS-1$
        "undeploy",             //$NON-NLS-1$
        "unlock",               //$NON-NLS-1$
        "useradd(*)",           //$NON-NLS-1$
        "userdel(*)",           //$NON-NLS-1$
        "usergroup(*)",         //$NON-NLS-1$
        "usermod(*)",           //$NON-NLS-1$
        "users",                //$NON-NLS-1$
        "versioninfo",          //$NON-NLS-1$
        "who",                  //$NON-NLS-1$
        "whoami"                //$NON-NLS-1$
    };

    @Override
    public void init() throws Exception {
    }

    @Override
    public String getShortDesc() {
        return Res.getString(Res.HELP_MAN_SHORTDESC);
    }

    @Override
    public String getFormat() {
        return Res.getString(Res.HELP_MAN_FORMAT);
    }

    @Override
    public String getDescription() {
        return Res.getString(Res.HELP_MAN_DESCRIPTION);
    }

    @Override
    public String getRelation() {
        return Res.getString(Res.HELP_MAN_RELATION);
    }

    @Override
    public String getAttention() {
        return Res.getString(Res.HELP_MAN_ATTENTION);
    }

    @Override
    public String getExample() {
        return Res.getString(Res.HELP_MAN_EXAMPLE);
    }

    @Override
    public List<CommandOption> getOptions() {
        // Adds no options beyond the inherited ones.
        return super.getOptions();
    }

    @Override
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        list.add(
            new CommandArgument("command", 
                CommandArgument.OPTIONAL,
                Res.getString(Res.HELP_MAN_ARGUMENT_1)));
        return list;
    }

    /**
     * The argument is OPTIONAL, so getStringArgument gives null when it is omitted and the list is
     * returned; "help get" builds the line "get -h" and hands it to the console.
     */
    public Object execute(CommandParam param) throws Exception {
        String command = param.getArguments().get(0).getStringArgument();
        if (command != null) {
            try {
                Object result = 
                    getConsole().execute(command + " -h"); //$NON-NLS-1$
                return result;
            } catch (Throwable e) {
                throw new CommandException(command, e);
            }
        }

        return COMMANDS;
    }
}
