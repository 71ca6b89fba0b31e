/*
 * Sets the permission mode of the server files that match a path pattern. execute parses the mode
 * as octal and passes it with the pattern to chmodRegex. An empty result map is treated as no
 * match and reported as FileNotFoundException, naming the working directory joined to the pattern.
 * init must run first to obtain the file manager.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

public class chmod extends AbstractConsoleCommand {

    private FileManager fm;

    /**
     * {@inheritDoc}
     */
    public void init() throws Exception {
        this.fm = getContext().getProxy(FileManager.class);
    }

    /**
     * {@inheritDoc}
     */
    public String getShortDesc() {
        return Res.getString(Res.CHMOD_MAN_SHORTDESC);
    }

    /**
     * {@inheritDoc}
     */
    public String getFormat() {
        return Res.getString(Res.CHMOD_MAN_FORMAT);
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        return Res.getString(Res.CHMOD_MAN_DESCRIPTION);
    }

    /**
     * {@inheritDoc}
     */
    public String getExample() {
        return Res.getString(Res.CHMOD_MAN_EXAMPLE);
    }

    /**
     * {@inheritDoc}
     */
    public String getRelation() {
        return Res.getString(Res.CHMOD_MAN_RELATION);
    }

    /**
     * {@inheritDoc}
     */
    public String getAttention() {
        return Res.getString(Res.CHMOD_MAN_ATTENTION);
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

        list.add(new CommandArgument("mode",CommandArgument.REQUIRED, Res.getString(Res.CHMOD_MAN_ARGUMENT_1)));
        list.add(new CommandArgument("path",CommandArgument.REQUIRED, Res.getString(Res.CHMOD_MAN_ARGUMENT_2)));

        return list;
    }

    /**
     * {@inheritDoc}
     */
    public Object execute(CommandParam param) throws Exception {
        // Argument 0 is the mode and argument 1 is the path, in the order getArguments adds them.
        List argList = param.getArguments();

        String modeString = ((CommandArgument) argList.get(0)).getStringArgument();
        String path = ((CommandArgument) argList.get(1)).getStringArgument();

        int mode = 0;
        // Radix 8, e.g. "755" gives 7*64 + 5*8 + 5 = 493. A digit 8 or 9 or any other non-octal
        // text throws NumberFormatException before any file is changed.
        mode = Integer.parseInt(modeString, 8);

        Map fileMap = fm.chmodRegex(path,mode);
        // No matching file gives an empty map.
        if (fileMap.size() == 0) {
            DSFile file = fm.pwd();
            // e.g. working dir "/root" and pattern "*.txt" give "/root" + SEPARATOR + "*.txt".
            throw new FileNotFoundException(file.getAbsoluteFilePath() + DataSpiderSystem.SEPARATOR + path);
        }


        return null;
    }
}
