/*
 * Implements an lls command that lists a local path resolved through the console: a directory
 * yields the names of its entries, with a trailing slash on subdirectories, and a file yields only
 * its own name.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * The lls command
 */
public class lls extends AbstractCliConsoleCommand {

    @Override
    public void init() throws Exception {
    }

    @Override
    public String getShortDesc() {
        return Res.getString(Res.LLS_MAN_SHORTDESC);
    }

    @Override
    public String getFormat() {
        return Res.getString(Res.LLS_MAN_FORMAT);
    }

    @Override
    public String getDescription() {
        return Res.getString(Res.LLS_MAN_DESCRIPTION);
    }

    @Override
    public String getExample() {
    	return Res.getString(Res.LLS_MAN_EXAMPLE, 
    			new String[] { LocalSystem.getProductionAbbreviation() });
    }

    @Override
    public String getRelation() {
        return Res.getString(Res.LLS_MAN_RELATION);
    }

    @Override
    public String getAttention() {
        return Res.getString(Res.LLS_MAN_ATTENTION);
    }

    @Override
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        list.add(
        	new CommandArgument("Path", 
        		CommandArgument.OPTIONAL,
        		Res.getString(Res.LLS_MAN_ARGUMENT_1)
        	));
        return list;
    }

    public Object execute(CommandParam param) throws Exception {
        // Path is OPTIONAL, so this may be null; how null resolves is left to getLocalFileFor.
        String path = param.getArguments().get(0).getStringArgument();
        File target = getConsole().getLocalFileFor(path);
        // A missing target raises FileNotFoundException with its absolute path instead of giving
        // an empty listing.
        if (!target.exists()) {
            throw new FileNotFoundException(target.getAbsolutePath());
        }

        if (target.isDirectory()) {
            // listFiles returns null on an I/O error, such as a directory that cannot be read.
            File[] files = target.listFiles();
            if (files == null) {
                throw new IOException(target.getAbsolutePath());
            }
            String[] filenames = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                // A directory holding a.txt and sub gives ["a.txt", "sub/"], in the order
                // listFiles returns, which is not guaranteed to be sorted.
                filenames[i] = files[i].getName() + (files[i].isDirectory() ? '/' : "");
            }
            return filenames;
        } else {
            return new String[] { target.getName() };
        }
    }
}
