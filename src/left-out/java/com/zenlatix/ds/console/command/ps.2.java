/*
 * Implements the ps console command, which lists script executions reported by the
 * ScriptRunnerContainer as a table. init must run before execute, because it fetches the container
 * and user manager proxies and builds the date format that execute relies on. execute reads the
 * -a, -u and -t options and picks rows in one of three ways: all executions, those of one named
 * owner, or the caller's own. convertData turns each row into five columns, and with -t the rows
 * are sorted newest first. Only root may use -a or -u.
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

/**
 * ps command
 * 
 * 
 */
public class ps extends AbstractConsoleCommand {

    /**
     * Set only in init and used by execute without null checks, so init has to be called first.
     */
    private ScriptRunnerContainer src;
    private UserManager um;
    /**
     * Produces column 2 of each row; ProcessDateComparator relies on this pattern.
     */
    private DateFormat format;

    /**
     * {@inheritDoc}
     */
    @Override
    public void init() throws Exception {
        this.src = getContext().getProxy(ScriptRunnerContainer.class);
        this.um = getContext().getProxy(UserManager.class);
        // Every field is zero-padded to a fixed width, so comparing two strings character by
        // character matches comparing the times. Seconds are dropped, so two starts within the
        // same minute compare equal.
        this.format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
        return Messages.getString("ps.man.description");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAttention() {
        return Messages.getString("ps.man.attention");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getExample() {
        return Messages.getString("ps.man.example");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFormat() {
        return Messages.getString("ps.man.format");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRelation() {
        return Messages.getString("ps.man.relation");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getShortDesc() {
        return Messages.getString("ps.man.shortdesc");
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<CommandOption> getOptions() {
        List<CommandOption> list = super.getOptions();
        // execute reads 'u' with getValue and 'a' and 't' with getBooleanValue, which fits the
        // third argument being 1 and 0 respectively.
        list.add(new CommandOption('a', "all", 0, Messages.getString("ps.man.option.1")));
        list.add(new CommandOption('u', "user", 1, Messages.getString("ps.man.option.2")));
        list.add(new CommandOption('t', "time", 0, Messages.getString("ps.man.option.3")));
        return list;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        return list;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object execute(CommandParam param) throws Exception {
        // options
        boolean allOption = param.getOptionByShortName('a').getBooleanValue();
        Object userOption = param.getOptionByShortName('u').getValue();
        boolean timeOption = param.getOptionByShortName('t').getBooleanValue();

        // -a and -u select rows in conflicting ways, so giving both is rejected before any lookup
        // or permission check.
        if (allOption && userOption != null) {
            throw new InvalidArgumentsException(Messages.getString("ps.response.error.both"));
        }

        // Fetched once; each branch below takes its rows from this same array.
        ExecutionInfo[] allExecutionInfoArray = this.src.getCurrentExecutionInfo();
        ExecutionInfo[] executionInfoArray = null;

        DSUser user = this.um.getUser();
        if (allOption) {
            // Non-root callers may only see their own executions; each restricted option fails
            // with its own message.
            if (!user.isRoot()) {
                throw new InvalidArgumentsException(Messages.getString("ps.response.error.a"));
            }
            executionInfoArray = allExecutionInfoArray;
        } else if (userOption != null) {
            if (!user.isRoot()) {
                throw new InvalidArgumentsException(Messages.getString("ps.response.error.u"));
            }
            executionInfoArray = getUserExecutionInfo(userOption.toString(), allExecutionInfoArray);
        } else {
            // Default: only rows whose owner equals the caller's name.
            executionInfoArray = getUserExecutionInfo(user.getName(), allExecutionInfoArray);
        }

        // Rows are built before sorting, so the comparator compares formatted strings rather than
        // raw timestamps.
        Object[][] data = convertData(executionInfoArray);

        if (timeOption) {
            // Sorts the row array in place.
            Arrays.sort(data, new ProcessDateComparator());
        }

        TableData tableData = new TableData();

        // The title is the row count followed by localized text; for 3 rows it starts with "3 ".
        // The column labels follow the convertData indices 0 to 4.
        tableData.getTableDataMetaData().setHeader(
                new Header(data.length + " " + Messages.getString("ps.response.process"), new String[] {
                        Messages.getString("ps.header.owner"), Messages.getString("ps.header.executionid"), Messages.getString("ps.header.starttime"),
                        Messages.getString("ps.header.project"), Messages.getString("ps.header.script") }));

        tableData.setData(data);

        return tableData;
    }

    /**
     * Case-sensitive exact match on owner. equals is called on the supplied name, so a null owner
     * simply fails to match. If nothing matches, the result is an empty array.
     */
    private ExecutionInfo[] getUserExecutionInfo(String user, ExecutionInfo[] infoArray) {
        List<ExecutionInfo> infoList = new ArrayList<ExecutionInfo>();
        for (ExecutionInfo info : infoArray) {
            if (user.equals(info.getOwner())) {
                infoList.add(info);
            }
        }
        return infoList.toArray(new ExecutionInfo[0]);
    }

    private Object[][] convertData(ExecutionInfo[] executionInfoArray) {
        // Columns are: 0 owner, 1 execution id, 2 formatted start time, 3 service name, 4 script
        // name. Empty input gives a zero-row array.
        Object[][] data = new Object[executionInfoArray.length][5];

        for (int i = 0; i < executionInfoArray.length; i++) {
            data[i][0] = executionInfoArray[i].getOwner();
            data[i][1] = executionInfoArray[i].getExecutionID();
            // Boxed to a Long because DateFormat.format(Object) accepts a Number, which it treats
            // as milliseconds since the epoch.
            data[i][2] = this.format.format(Long.valueOf(executionInfoArray[i].getStartTimestamp()));
            data[i][3] = executionInfoArray[i].getScriptPK().getServiceName();
            data[i][4] = executionInfoArray[i].getScriptPK().getScriptName();
        }

        return data;
    }

    /**
     * Orders rows by column 2 in reverse, so later start times come first.
     */
    private class ProcessDateComparator implements Comparator {

        /**
         * {@inheritDoc}
         */
        public int compare(Object obj1, Object obj2) {
            Object[] o1 = (Object[]) obj1;
            Object[] o2 = (Object[]) obj2;

            // start times are formatted as "yyyy/MM/dd HH:mm", which sorts like the time itself
            int result = ((String) o1[2]).compareTo((String) o2[2]);
            // Inverts the sign of the string comparison: a later time (result > 0) sorts first.
            // Equal minutes return 0, and since Arrays.sort on objects is stable, such rows keep
            // their filtered order.
            if (result > 0) {
                return -1;
            } else if (result < 0) {
                return 1;
            } else {
                return result;
            }
        }

        /**
         * {@inheritDoc}
         */
        public boolean equals(Object obj) {
            // Delegates to Object identity equality.
            return super.equals(obj);
        }
    }
}
