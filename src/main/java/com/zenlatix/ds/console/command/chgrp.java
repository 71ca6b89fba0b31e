/*
 * Changes the group of the server files that match a path pattern. execute first checks that the
 * group exists in the user manager's list. It then passes the pattern and group to chgrpRegex and
 * treats an empty result map as no match. In that case it throws FileNotFoundException, naming the
 * working directory joined to the pattern. init must run first to obtain both proxies.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.auth.NoSuchGroupException;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

public class chgrp extends AbstractConsoleCommand {

    private FileManager fm;
    private UserManager um;

    /**
     * {@inheritDoc}
     */
    public void init() throws Exception {
        this.fm = getContext().getProxy(FileManager.class);
        this.um = getContext().getProxy(UserManager.class);
    }

    /**
     * {@inheritDoc}
     */
    public String getShortDesc() {
        return Res.getString(Res.CHGRP_MAN_SHORTDESC);
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        return Res.getString(Res.CHGRP_MAN_DESCRIPTION);
    }

    /**
     * {@inheritDoc}
     */
    public String getFormat() {
        return Res.getString(Res.CHGRP_MAN_FORMAT);
    }

    /**
     * {@inheritDoc}
     */
    public String getExample() {
        return Res.getString(Res.CHGRP_MAN_EXAMPLE);
    }

    /**
     * {@inheritDoc}
     */
    public String getAttention() {
        return Res.getString(Res.CHGRP_MAN_ATTENTION);
    }

    /**
     * {@inheritDoc}
     */
    public String getRelation() {
        return Res.getString(Res.CHGRP_MAN_RELATION);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<CommandOption> getOptions() {
        return super.getOptions();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        list.add(new CommandArgument("group", CommandArgument.REQUIRED, Res.getString(Res.CHGRP_MAN_ARGUMENT_1)));
        list.add(new CommandArgument("path", CommandArgument.REQUIRED, Res.getString(Res.CHGRP_MAN_ARGUMENT_2)));

        return list;
    }

    /**
     * {@inheritDoc}
     */
    public Object execute(CommandParam param) throws Exception {
        // The raw List means each element must be cast to CommandArgument. Argument 0 is the group
        // and argument 1 is the path, in the order getArguments adds them.
        List argList = param.getArguments();

        String group = ((CommandArgument) argList.get(0)).getStringArgument();
        String path = ((CommandArgument) argList.get(1)).getStringArgument();

        // Checked before any file is touched, so an unknown group changes nothing.
        existsGroup(group);

        Map fileMap = fm.chgrpRegex(path,group);
        if (fileMap.size() == 0) {
            DSFile file = fm.pwd();
            // e.g. working dir "/root" and pattern "a.*" give the message "/root" + SEPARATOR +
            // "a.*".
            throw new FileNotFoundException(file.getAbsoluteFilePath() + DataSpiderSystem.SEPARATOR + path);
        }

        return null;
    }

    /**
     * Does a linear scan with an exact, case-sensitive match. It returns normally on the first hit
     * and throws NoSuchGroupException if none is found.
     */
    private void existsGroup(String groupName) throws Exception {
        String[] groups = um.selectGroups();
        for (String group : groups) {
            if (group.equals(groupName)) {
                return;
            }
        }

        throw new NoSuchGroupException(groupName);
    }
}
