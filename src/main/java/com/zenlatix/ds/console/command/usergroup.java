/*
 * Console command, flagged as an admin command, that adds users to one group or removes them from
 * it, chosen by exactly one of the -a and -d flags. execute first splits the requested user IDs
 * into known and unknown by matching them against selectUsers. It then calls addUserGroup or
 * deleteUserGroup for each known one and collects those that fail. It returns a TableData whose
 * header holds one warning line per unknown or failed user and whose data is one summary message
 * built from the count of successful changes.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.NoSuchGroupException;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;

import java.util.ArrayList;
import java.util.List;

public class usergroup extends AbstractConsoleCommand {

    /**
     * Prefix of every warning line placed in the result header.
     */
    private static final String WARN = "Warning : ";
    private UserManager um;

    public void init()
        throws Exception {
        this.um = getContext().getProxy(UserManager.class);
    }

    public boolean isAdminCommand() {
        return true;
    }

    public String getDescription() {
        return Res.getString(Res.USERGROUP_MAN_DESCRIPTION);
    }

    public String getAttention() {
        return Res.getString(Res.USERGROUP_MAN_ATTENTION);
    }

    public String getExample() {
        return Res.getString(Res.USERGROUP_MAN_EXAMPLE);
    }

    public String getFormat() {
        return Res.getString(Res.USERGROUP_MAN_FORMAT);
    }

    public String getRelation() {
        return Res.getString(Res.USERGROUP_MAN_RELATION);
    }

    public String getShortDesc() {
        return Res.getString(Res.USERGROUP_MAN_SHORTDESC);
    }

    public List<CommandOption> getOptions() {
        List list = super.getOptions();
        // Both flags are read back with getBooleanValue in execute.
        list.add(new CommandOption('a', "add", 0, Res.getString(Res.USERGROUP_MAN_OPTION_1)));

        list.add(new CommandOption('d', "delete", 0, Res.getString(Res.USERGROUP_MAN_OPTION_2)));
        return list;
    }

    public List<CommandArgument> getArguments() {
        List list = super.getArguments();
        list.add(new CommandArgument("group", CommandArgument.REQUIRED, Res.getString(Res.USERGROUP_MAN_ARGUMENT_1)));
        list.add(new CommandArgument("user", CommandArgument.VARARGS, Res.getString(Res.USERGROUP_MAN_ARGUMENT_2)));
        return list;
    }

    public Object execute(CommandParam param)
        throws Exception {
        CommandOption _optionA = param.getOptionByShortName('a');
        boolean add = _optionA.getBooleanValue();
        CommandOption _optionD = param.getOptionByShortName('d');
        boolean del = _optionD.getBooleanValue();
        // Rejects the call when neither flag or both flags are set: -a alone passes, while -a -d
        // or no flag throws before any user is touched.
        if (((add || del) == false) || ((add && del) == true)) {
            throw new InvalidArgumentsException(Res.getString(Res.USERGROUP_RESPONSE_ERROR));
        }
        List _args = param.getArguments();
        CommandArgument arg0 = (CommandArgument)_args.get(0);
        String groupID = arg0.getStringArgument();
        CommandArgument arg1 = (CommandArgument)_args.get(1);
        List<String> userIDs = arg1.getVararguments();
        // alivedUserIDs holds the requested IDs that exist and noUserIDs holds the rest, while
        // sameGroupIDs collects known users whose change failed. A duplicated requested ID stays
        // duplicated in these lists.
        List<String> alivedUserIDs = new ArrayList<String>();
        List<String> noUserIDs = new ArrayList<String>();
        List<String> sameGroupIDs = new ArrayList<String>();

        // A single selectUsers call supplies all known IDs, and isAlive scans that array linearly
        // for each requested ID.
        String[] allUserIDs = this.um.selectUsers();
        for (String userID : userIDs) {
            if (isAlive(allUserIDs, userID)) {
                alivedUserIDs.add(userID);
            } else {
                noUserIDs.add(userID);
            }
        }
        TableData result;
        if (add) {
            for (String userID : alivedUserIDs) {
                try {
                    this.um.addUserGroup(userID, groupID);
                } catch (NoSuchGroupException e) {
                    sameGroupIDs.add(userID);
                }
            }
            TableData result2 = new TableData();
            if ((noUserIDs.size() > 0) || (sameGroupIDs.size() > 0)) {
                int c = 0;
                // Sized to hold exactly one warning per unknown user followed by one per failed
                // user; c walks both loops in that order.
                Object[] objs = new Object[noUserIDs.size() + sameGroupIDs.size()];
                int i = 0;
                for (int size = noUserIDs.size(); i < size; i++) {
                    objs[c] = (WARN + noUserIDs.get(i) + " is not found.");
                    c++;
                }
                i = 0;
                for (int size = sameGroupIDs.size(); i < size; i++) {
                    objs[c] = (WARN + sameGroupIDs.get(i) + " can not be added to " + groupID + ".");
                    c++;
                }
                Header header = new Header(objs);
                result2.getTableDataMetaData().setHeader(header);
            }
            Object[] objs2 = new Object[1];
            // Successful changes are the known users minus the failures. Example: 4 IDs requested,
            // 1 unknown and 1 failed gives 3 known, so length is 2 and the plural message receives
            // the group and 2.
            int length = alivedUserIDs.size() - sameGroupIDs.size();
            switch (length) {
                case 0:
                    objs2[0] = Res.getString(Res.USERGROUP_RESPONSE_ADD_NONE, groupID);

                    break;
                case 1:
                    objs2[0] = Res.getString(Res.USERGROUP_RESPONSE_ADD_ONE, groupID);

                    break;
                default:
                    objs2[0] = Res.getString(Res.USERGROUP_RESPONSE_ADD_PLURAL, new Object[] {
                        groupID, length
                    });

                    break;
            }
            result2.setData(objs2);
            result = result2;
        } else {
            for (String userID : alivedUserIDs) {
                DSUser user = this.um.getUserFor(userID);
                // A user whose primary group is this group is not removed from it and is warned
                // about instead, along with any user for whom deleteUserGroup throws
                // NoSuchGroupException.
                if (groupID.equals(user.getPrimaryGroup())) {
                    sameGroupIDs.add(userID);
                } else
                    try {
                        this.um.deleteUserGroup(userID, groupID);
                    } catch (NoSuchGroupException e) {
                        sameGroupIDs.add(userID);
                    }
            }
            TableData result2 = new TableData();
            if ((noUserIDs.size() > 0) || (sameGroupIDs.size() > 0)) {
                int c = 0;
                Object[] objs3 = new Object[noUserIDs.size() + sameGroupIDs.size()];
                int i = 0;
                for (int size = noUserIDs.size(); i < size; i++) {
                    objs3[c] = (WARN + noUserIDs.get(i) + " is not found. ");
                    c++;
                }
                i = 0;
                for (int size = sameGroupIDs.size(); i < size; i++) {
                    objs3[c] = (WARN + sameGroupIDs.get(i) + " can not be deleted from " + groupID + ".");

                    c++;
                }
                Header header = new Header(objs3);
                result2.getTableDataMetaData().setHeader(header);
            }
            Object[] objs2 = new Object[1];
            // Same count as in the add branch, where a user skipped for the primary group counts
            // as a failure. So 3 known users with 1 primary-group match give 2 and the plural
            // message.
            int length = alivedUserIDs.size() - sameGroupIDs.size();
            switch (length) {
                case 0:
                    objs2[0] = Res.getString(Res.USERGROUP_RESPONSE_DEL_NONE, groupID);

                    break;
                case 1:
                    objs2[0] = Res.getString(Res.USERGROUP_RESPONSE_DEL_ONE, groupID);

                    break;
                default:
                    objs2[0] = Res.getString(Res.USERGROUP_RESPONSE_DEL_PLURAL, new Object[] {
                        groupID, length
                    });

                    break;
            }
            result2.setData(objs2);
            result = result2;
        }
        return result;
    }

    /**
     * Exact, case-sensitive match by equals; an empty array makes every requested ID unknown.
     */
    private boolean isAlive(String[] allUserIDs, String userID) {
        for (String ud : allUserIDs) {
            if (ud.equals(userID)) {
                return true;
            }
        }
        return false;
    }
}
