/*
 * Shows the script executions currently running in the script runner container as a table of
 * owner, execution ID, start time, project and script. The init method must run first: it sets the
 * two proxies and the date format that convertData uses. execute reads -a, -u and -t and picks
 * every execution, those of a named user, or the caller's own, with -a and -u allowed only for
 * root. With -t it sorts the chosen executions newest first, then turns them into rows under a
 * count header.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.script.ExecutionInfo;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ps extends AbstractConsoleCommand {

    private ScriptRunnerContainer src;

    private UserManager um;

    /**
     * Used only by convertData; the pattern keeps minutes but drops seconds.
     */
    private DateFormat format;

    public void init() throws Exception {

        src = getContext().getProxy( ScriptRunnerContainer.class );

        um = getContext().getProxy(UserManager.class);

        // "HH" is the 24-hour clock, so 14:05 prints as 14:05.
        // SimpleDateFormat is not thread-safe, so this field must not be shared across threads.
        format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    }

    public String getDescription() {

        return Res.getString(Res.PS_MAN_DESCRIPTION);

    }

    public String getAttention() {

        return Res.getString(Res.PS_MAN_ATTENTION);

    }

    public String getExample() {

        return Res.getString(Res.PS_MAN_EXAMPLE);

    }

    public String getFormat() {

        return Res.getString(Res.PS_MAN_FORMAT);

    }

    public String getRelation() {

        return Res.getString(Res.PS_MAN_RELATION);

    }

    public String getShortDesc() {

        return Res.getString(Res.PS_MAN_SHORTDESC);

    }

    @Override
    public List<CommandOption> getOptions() {

        List<CommandOption> optionList = super.getOptions();

        // -a and -t are read as boolean flags, and -u is read as the user name to filter on.
        optionList.add(new CommandOption('a', "all", 0, Res.getString(Res.PS_MAN_OPTION_1)));

        optionList.add(new CommandOption('u', "user", 1, Res.getString(Res.PS_MAN_OPTION_2)));

        optionList.add(new CommandOption('t', "time", 0, Res.getString(Res.PS_MAN_OPTION_3)));

        return optionList;

    }

    @Override
    public List<CommandArgument> getArguments() {

        return super.getArguments();

    }

    public Object execute(CommandParam param) throws Exception {

        // Get command argument.

        boolean allOption = param.getOptionByShortName('a').getBooleanValue();

        Object userOption =  param.getOptionByShortName('u').getValue();

        boolean timeOption = param.getOptionByShortName('t').getBooleanValue();

        // This check comes before the privilege checks, so a non-root user passing both options
        // gets the BOTH error rather than a privilege error.
        if(allOption && userOption != null) {

            throw new InvalidArgumentsException(Res.getString(Res.PS_RESPONSE_ERROR_BOTH));

        }

        // The executions are fetched once, and every filter below works on this one array.
        ExecutionInfo [] allExecutionInfoArray = src.getCurrentExecutionInfo();

        ExecutionInfo [] executionInfoArray = null;

        // Check user privileges.

        DSUser user = um.getUser();

        // Root with -a gets everything, and root with -u gets that user's executions. A non-root
        // user with either option gets an error, and with neither option every user sees only
        // their own executions.
        if(allOption) {

            if(user.isRoot()) {

                executionInfoArray = allExecutionInfoArray;

            } else {

                throw new InvalidArgumentsException(Res.getString(Res.PS_RESPONSE_ERROR_A));

            }

        } else if(userOption != null){

            if(user.isRoot()) {

                executionInfoArray = getUserExecutionInfo(userOption.toString(),allExecutionInfoArray);

            } else {

                throw new InvalidArgumentsException(Res.getString(Res.PS_RESPONSE_ERROR_U));

            }

        } else {

            executionInfoArray = getUserExecutionInfo(user.getName(),allExecutionInfoArray);

        }


        // Without -t, rows keep the order in which the container returned them.
        if ( timeOption ) {
            Arrays.sort(executionInfoArray, new ProcessDateComparator());
        }

        Object [][] data = convertData(executionInfoArray);

        TableData tableView = new TableData();

        // The title is the row count followed by the PS_RESPONSE_PROCESS text, for example "2 "
        // plus that text for two rows.
        tableView.getTableDataMetaData().setHeader(new Header(data.length + " " + Res.getString(Res.PS_RESPONSE_PROCESS),
                        new String[]{
                                        Res.getString(Res.PS_HEADER_OWNER),
                                        Res.getString(Res.PS_HEADER_EXECUTIONID),
                                        Res.getString(Res.PS_HEADER_STARTTIME),
                                        Res.getString(Res.PS_HEADER_PROJECT),
                                        Res.getString(Res.PS_HEADER_SCRIPT)
                        }));

        tableView.setData(data);

        return tableView;

    }

    /**
     * Keeps input order and matches owners exactly with equals. An execution whose owner is null
     * is never selected, and no match gives an empty array.
     */
    private ExecutionInfo [] getUserExecutionInfo(String user, ExecutionInfo [] infoArray) {

        List<ExecutionInfo> infoList = new ArrayList<ExecutionInfo>();

        for(ExecutionInfo info : infoArray) {

            if(user.equals(info.getOwner())) {

                infoList.add(info);

            }

        }

        return infoList.toArray(new ExecutionInfo[0]);

    }

    private Object[][] convertData(ExecutionInfo[] executionInfoArray) {

        // Five columns per row, in the same order as the header.
        Object [][] data = new Object[executionInfoArray.length][5];

        for (int i = 0; i < executionInfoArray.length; i++) {

            data[i][0] = executionInfoArray[i].getOwner();

            data[i][1] = executionInfoArray[i].getExecutionID();

            // The start timestamp is boxed to a Long, which DateFormat.format(Object) treats as
            // milliseconds since the epoch.
            data[i][2] = format.format(new Long(executionInfoArray[i].getStartTimestamp()));

            data[i][3] = executionInfoArray[i].getScriptPK().getProjectName();

            data[i][4] = executionInfoArray[i].getScriptPK().getScriptName();

        }

        return data;

    }

    /**
     * Reverses the natural order of start timestamps. For timestamps 200 and 100, compareTo gives
     * 1, so this returns -1 and 200 sorts first. Equal timestamps return 0, and because
     * Arrays.sort on objects is stable, ties keep the container's order.
     */
    private class ProcessDateComparator implements Comparator {

        public int compare(Object obj1, Object obj2) {

            // Compare the start timestamps, newest first.
            ExecutionInfo o1 = (ExecutionInfo)obj1;

            ExecutionInfo o2 = (ExecutionInfo)obj2;

            int result = Long.valueOf(o1.getStartTimestamp()).compareTo( Long.valueOf(o2.getStartTimestamp()) );

            if (result > 0) {

                return -1;
                // o2 < o1
            } else if (result < 0) {

                return 1;
                // o1 < o2
            } else {

                return result;
                // o1 == o2
            }

        }

        @Override
        public boolean equals(Object arg0) {

             return super.equals(arg0);

        }

    }

}
