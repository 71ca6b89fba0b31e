/*
 * Lists the services registered in the script runner container as a five-column table, optionally
 * limited to one owner. The init method must run before execute, because it sets the container
 * proxy that execute reads. For each service that passes the owner check, execute builds a String
 * row with the name, registered project, version, owner and registration date. It then wraps the
 * rows in a TableData whose header title carries the row count.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class projectnames extends AbstractConsoleCommand {

    /**
     * Set only in init and read in execute, so a command that was never initialised fails on the
     * first getServices call.
     */
    private ScriptRunnerContainer src;

    public void init() throws Exception {

        src = getContext().getProxy(ScriptRunnerContainer.class);

    }

    public String getDescription() {

        // The product abbreviation is passed as the only substitution value for the description
        // text.
        return Res.getString(Res.PROJECTNAMES_MAN_DESCRIPTION,new String[]{LocalSystem.getProductionAbbreviation()});

    }

    public String getAttention() {

        return Res.getString(Res.PROJECTNAMES_MAN_ATTENTION);

    }

    public String getExample() {

        return Res.getString(Res.PROJECTNAMES_MAN_EXAMPLE);

    }

    public String getFormat() {

        return Res.getString(Res.PROJECTNAMES_MAN_FORMAT);

    }

    public String getRelation() {

        return Res.getString(Res.PROJECTNAMES_MAN_RELATION);

    }

    public String getShortDesc() {

        return Res.getString(Res.PROJECTNAMES_MAN_SHORTDESC);

    }

    @Override
    public List<CommandOption> getOptions() {

        return super.getOptions();

    }

    @Override
    public List<CommandArgument> getArguments() {

        List<CommandArgument> argList = super.getArguments();

        // The owner argument is declared OPTIONAL, so execute treats a null first
        // argument as "no owner filter".
        argList.add(new CommandArgument("owner", CommandArgument.OPTIONAL,Res.getString(Res.PROJECTNAMES_MAN_ARGUMENT_1)));

        return argList;

    }

    public Object execute(CommandParam param) throws Exception {

        // Get command arguments.

         String owner = param.getArguments().get(0).getStringArgument();  // retrieve first argument

        // Each entry is a String[5] in the same column order as the header built below: name,
        // registered project, version, owner, registration date.
        List<String[]> serviceList = new ArrayList<String[]>();

        for (  Service service : src.getServices() ) {

            // The owner test uses equals, so it is exact and case-sensitive. When an owner is
            // given, a service whose getOwner is null is never listed.
            if(owner == null || owner.equals(service.getOwner())){

                String [] serviceArray = new String[5];

                serviceArray[0] = service.getName();

                serviceArray[1] = service.getRegisteredProject();

                String version = service.getVersion();

                // A null version becomes "-" so that the version cell is never null.
                serviceArray[2] =  (version != null)?version:"-";

                serviceArray[3] = service.getOwner();

                // The registration value is taken as milliseconds since the epoch and rendered
                // with Date.toString, which uses the JVM default time zone.
                serviceArray[4] = new Date (service.getRegisterDate()).toString();

                serviceList.add(serviceArray);

            }

        }

        TableData tableView = new TableData();

        // The title counts the matched rows, so three matches give "3 service(s)." and no matches
        // give "0 service(s)." over an empty table.
        tableView.getTableDataMetaData().setHeader(new Header(serviceList.size() + " service(s).",
                        new String[]{
                                        Messages.getString("projectnames.header.name"),
                                        Messages.getString("projectnames.header.registeredproject"),
                                        Messages.getString("projectnames.header.version"),
                                        Messages.getString("projectnames.header.owner"),
                                        Messages.getString("projectnames.header.registered")
                        }));

        // Passing a zero-length array makes toArray allocate a String[][] of exactly
        // serviceList.size() rows.
        tableView.setData(serviceList.toArray(new String[0][0]));

        return tableView;

    }

}
