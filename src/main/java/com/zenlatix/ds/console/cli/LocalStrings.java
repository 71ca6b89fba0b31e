/*
 * Supplies the English text for each console message key as a ListResourceBundle. getContents
 * hands the base class the rows, each pairing a key string with its message.
 */
package com.zenlatix.ds.console.cli;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * <p>
 * This implements the CLI console messages.
 * </p>
 */

public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {

    /**
     * Text may hold positional placeholders {0} and {1}. Rows can appear in any order because the
     * bundle looks entries up by key.
     */
    public static final String[][] values 
        = {
            {CONSOLE_START_MSG.key, "Type 'help' to get a list of available commands."},
            {CONSOLE_ERR_CMD_NOTFOUND.key, "{0} : command not found."},
            {CONSOLE_ERR_ARGS_INVALID.key, "{0} is invalid arg."},
            {CONSOLE_ERR_ARGS_SHORT.key, "Some arguments are required."},
            {CONSOLE_ERR_OPT_NOARG.key, "{0} option has no argument."},
            {CONSOLE_ERR_OPT_INVALID.key, "Invalid option : {0}"},
            {CONSOLE_ERR_OPT_ARG_INVALID.key, "The argument of {0} option is invalid. : {1}"},
            {CONSOLE_ERR_OPT_ARG_REQUIRE.key, "{0} option requires an argument."},
            {CONSOLE_ERR_OTHER.key, "Could not execute \"{0}\"."},
            {CONSOLE_ERR_FATAL.key, "Fatal error has been occurred."},
            {CONSOLE_ERR_AUTH.key, "''{0}'' is need to Admin authority."},
            {CONSOLE_ERR_CONNECT.key, "Could not connect to the server at {0}:{1}."},
            {CONSOLE_USAGE.key, "Usage: CliConsole [-host=HOST] [-port=PORT] [-user=USER]"},
            {CONSOLE_PROMPT_PASSWD.key, "Password: "},
          };       

    /**
     * ResourceBundle.getBundle creates bundle classes through a public no-argument constructor, so
     * this one must stay.
     */
    public LocalStrings() {
    }
    
    @Override
    public Object[][] getContents() {
        // Returns the shared array itself, not a copy.
        return values;
    }

}
