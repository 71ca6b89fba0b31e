/*
 * Implements an echo command that prints its words to the console joined by single spaces and
 * returns null; all of its man-page texts are null.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandParam;

import java.util.List;

/**
 * echo command
 */
public class echo extends AbstractCliConsoleCommand {

    public void init() throws Exception {
    }

    public String getAttention() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getExample() {
        return null;
    }

    public String getFormat() {
        return null;
    }

    public String getRelation() {
        return null;
    }

    public String getShortDesc() {
        return null;
    }

    @Override
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        // VARARGS here differs from the REQUIRED and OPTIONAL that the other commands use, and
        // takes all remaining words.
        list.add(new CommandArgument("value", CommandArgument.VARARGS, "echo contents")); //$NON-NLS-1$
        return list;
    }

    /**
     * The builder is created lazily on the first word, so a separator goes only between words:
     * "echo a b" prints "a b", and with no words nothing is printed, not even an empty line.
     */
    public Object execute(CommandParam param) throws Exception {
        StringBuilder sb = null;
        // Index 0 holds the VARARGS argument, whose collected words are iterated in order.
        CommandArgument arg = param.getArguments().get(0);
        for (String val : arg.getVararguments()) {
            if (sb == null) {
                sb = new StringBuilder();
            } else {
                sb.append(" "); //$NON-NLS-1$
            }
            sb.append(val);
        }
        if (sb != null) {
            getConsole().println(sb.toString());
        }
        return null;
    }

}
