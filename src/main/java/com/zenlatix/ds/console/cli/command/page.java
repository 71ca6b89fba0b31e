/*
 * Implements a console command that fetches a file through the CommandManager proxy and returns
 * its text for paged display. init gets the proxy from the context, and execute needs it. execute
 * reads -x and -e, builds a "read" CommandParam holding the file path, runs it through the
 * manager, rethrows any failure it reports, and converts the returned bytes with CliUtil.toString
 * into a More. The help getters return Res strings, with the product abbreviation filled in for
 * several of them.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandException;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.CommandResult;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.CommandManager;
import com.zenlatix.ds.console.cli.CliUtil;
import com.zenlatix.ds.console.cli.More;

import java.util.List;

public class page extends AbstractCliConsoleCommand {

    private CommandManager cm;

    /**
     * cm is set only here, so init must run before execute. man.loadCommand shows that order:
     * setContext first, then init.
     */
    public void init() throws Exception {
        cm = getContext().getProxy(CommandManager.class);
    }

    public String getShortDesc() {
        String dsname = LocalSystem.getProductionAbbreviation();
        return Res.getString(Res.PAGE_MAN_SHORTDESC, new String[] { dsname });
    }

    public String getFormat() {
        return Res.getString(Res.PAGE_MAN_FORMAT);
    }

    public String getDescription() {
        String dsname = LocalSystem.getProductionAbbreviation();
        return Res.getString(Res.PAGE_MAN_DESCRIPTION,
                new String[] { dsname });
    }

    public String getExample() {
        return Res.getString(Res.PAGE_MAN_EXAMPLE);
    }

    public String getRelation() {
        return Res.getString(Res.PAGE_MAN_RELATION);
    }

    public String getAttention() {
        String dsname = LocalSystem.getProductionAbbreviation();
        return Res.getString(Res.PAGE_MAN_ATTENTION,
                new String[] { dsname });
    }

    @Override
    public List<CommandOption> getOptions() {
        List<CommandOption> list = super.getOptions();
        list.add(new CommandOption('x', "xml", 0,
                Res.getString(Res.PAGE_MAN_OPTION_1)));
        list.add(new CommandOption('e', "encoding", 1,
                Res.getString(Res.PAGE_MAN_OPTION_2)));
        return list;
    }

    @Override
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        String dsname = LocalSystem.getProductionAbbreviation();
        list.add(new CommandArgument("file", CommandArgument.REQUIRED, Res.getString(
                Res.PAGE_MAN_ARGUMENT_1, new String[] { dsname })));
        return list;
    }

    @SuppressWarnings("unchecked")
    public Object execute(final CommandParam param) throws Exception {
        boolean xmlOption = param.getOptionByShortName('x').getBooleanValue();
        Object encodeValue = param.getOptionByShortName('e').getValue();
        // A missing -e leaves encoding null, the same as in lpage.
        String encoding = null;
        if (encodeValue != null) {
            encoding = encodeValue.toString();
        }

        final List argList = param.getArguments();
        String filePath = ((CommandArgument) argList.get(0)).getStringArgument();
        // The user's path becomes the one argument of a "read" command, and this command passes it
        // on without resolving it against the local directory.
        CommandParam cmParam = new CommandParam("read");
        cmParam.addArgs(new CommandArgument("file"));
        cmParam.getArguments().get(0)
                .setArgument(filePath);
        CommandResult result = cm.execute(cmParam);
        // A failure is reported in the result rather than thrown. An Exception is rethrown as it
        // is, and any other Throwable is wrapped in a CommandException, so execute only ever
        // throws Exceptions.
        Throwable t = result.getFailure();
        if (t != null) {
            if (t instanceof Exception) {
                throw (Exception) t;
            }
            throw new CommandException(t);
        }
        // The success result of "read" is cast to byte[]. Any other result type ends in a
        // ClassCastException.
        byte[] data = (byte[]) result.getResult();

        return new More(CliUtil.toString(data, xmlOption, encoding));
    }
}
