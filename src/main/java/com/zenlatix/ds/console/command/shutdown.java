/*
 * Admin console command that asks the server node module to shut the server down, or to reboot it
 * with -r, after a delay given in seconds. execute turns the first argument into milliseconds.
 * When that argument is absent, empty or the word now, it uses one second instead, and it raises
 * any smaller result to that one-second floor before calling shutdown.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.DataSpiderServerNodeModule;

import java.util.List;

public class shutdown extends AbstractConsoleCommand {


    /**
     * Server node module proxy fetched in init; execute calls its shutdown method and nothing
     * else.
     */
    private DataSpiderServerNodeModule server;

    public void init() throws Exception {
        server = this.getContext().getProxy(DataSpiderServerNodeModule.class);
    }

    public boolean isAdminCommand() {
        return true;
    }

    public String getAttention() {
        return Res.getString(Res.SHUTDOWN_MAN_ATTENTION);
    }

    public String getDescription() {
        return Res.getString(Res.SHUTDOWN_MAN_DESCRIPTION, new String[] { LocalSystem.getProductionAbbreviation() });
    }

    public String getExample() {
        return Res.getString(Res.SHUTDOWN_MAN_EXAMPLE);
    }

    public String getFormat() {
        return Res.getString(Res.SHUTDOWN_MAN_FORMAT);
    }

    public String getRelation() {
        return Res.getString(Res.SHUTDOWN_MAN_RELATION);
    }

    public String getShortDesc() {
        return Res.getString(Res.SHUTDOWN_MAN_SHORTDESC, new String[] { LocalSystem.getProductionAbbreviation() });
    }

    @SuppressWarnings("unchecked")
    public List<CommandOption> getOptions() {
        List<CommandOption> list = super.getOptions();
        list.add(new CommandOption('r',"reboot",0,Res.getString(Res.SHUTDOWN_MAN_OPTION_1)));
        return list;
    }

    @SuppressWarnings("unchecked")
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        // Two optional positional arguments are declared, but execute reads only the first, which
        // accepts either a number of seconds or the word now.
        list.add(new CommandArgument("After Secounds", CommandArgument.OPTIONAL, Res.getString(Res.SHUTDOWN_MAN_ARGUMENT_1)));
        list.add(new CommandArgument("now", CommandArgument.OPTIONAL, Res.getString(Res.SHUTDOWN_MAN_ARGUMENT_2)));
        return list;
    }

    public Object execute(CommandParam param) throws Exception {
        boolean reboot = param.getOptionByShortName('r').getBooleanValue();

        long afterMillisec = 1000;
        // Seconds are parsed as an int and widened to long before multiplying, so "30" becomes
        // 30000 ms. Text that is not a whole number makes parseInt throw NumberFormatException,
        // and no shutdown is requested.
        String after = param.getArguments().get(0).getStringArgument();
        if (after != null && !after.equals("") && !after.equals("now") ) {
            afterMillisec = Integer.parseInt(after) * 1000L;
        }

        // 最低 1sec
        if (afterMillisec < 1000) afterMillisec = 1000;

        // By this point the delay is at least 1000 ms: "0" or a negative count such as "-5" gives
        // 0 or -5000 and is raised to 1000. The command then returns null rather than a message.
        server.shutdown(afterMillisec, reboot);

        return null;
    }

}
