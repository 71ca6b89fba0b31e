/*
 * Console command that reports the thread count from the system manager. It returns either the
 * bare number or, with -v, a table whose header states the count and whose single cell holds the
 * manager's thread information string. The count is fetched first in both cases, so the verbose
 * header and the plain result come from the same call.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;

import java.util.List;

public class threadstat extends AbstractConsoleCommand {

    /**
     * System manager proxy set in init; both thread queries in execute go through it.
     */
    private SystemManager sm;

    public void init() throws Exception {
        sm = this.getContext().getProxy(SystemManager.class);
    }

    public String getDescription() {
        return Res.getString(Res.THREADSTAT_MAN_DESCRIPTION, new String[] { LocalSystem.getProductionAbbreviation() });
    }

    public String getAttention() {
        return Res.getString(Res.THREADSTAT_MAN_ATTENTION);
    }

    public String getExample() {
        return Res.getString(Res.THREADSTAT_MAN_EXAMPLE, new String[] { LocalSystem.getProductionAbbreviation() });
    }

    public String getFormat() {
        return Res.getString(Res.THREADSTAT_MAN_FORMAT);
    }

    public String getRelation() {
        return Res.getString(Res.THREADSTAT_MAN_RELATION);
    }

    public String getShortDesc() {
        return Res.getString(Res.THREADSTAT_MAN_SHORTDESC);
    }

    @SuppressWarnings("unchecked")
    public List<CommandOption> getOptions() {
        List<CommandOption> list = super.getOptions();
        // -v takes no value and acts as a flag.
        list.add(new CommandOption('v',"verbose",0,Res.getString(Res.THREADSTAT_MAN_OPTION_1)));
        return list;
    }

    @SuppressWarnings("unchecked")
    public List<CommandArgument> getArguments() {
        return super.getArguments();
    }

    public Object execute(CommandParam param) throws Exception {
        boolean verbose = param.getOptionByShortName('v').getBooleanValue();

        // Fetched before the branch because both outputs use it: the plain result returns it
        // directly and the verbose header embeds it.
        int threadCount = sm.getThreadCount();

        if (verbose) {
            String threadInfo = sm.getThreadInfo();
            TableData tableData = new TableData();
            Header header = new Header(Res.getString(Res.THREADSTAT_RESPONSE_COUNT, threadCount));
            tableData.getTableDataMetaData().setHeader(header);
            // The data array has one element, the whole thread information string, instead of rows
            // split per thread.
            tableData.setData(new Object[] {threadInfo});
            return tableData;
        } else {
            // The int is autoboxed to Integer as the command's Object result.
            return threadCount;
        }
    }

}
