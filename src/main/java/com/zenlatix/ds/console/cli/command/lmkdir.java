/*
 * Implements an lmkdir command that creates a local directory at a path resolved through the
 * console, creating missing parents too with -p, and returns null on success.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.io.FileExistsException;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The lmkdir command
 */
public class lmkdir extends AbstractCliConsoleCommand {

    @Override
    public void init() throws Exception {
    }

    @Override
    public String getShortDesc() {
        return Res.getString(Res.LMKDIR_MAN_SHORTDESC);
    }

    @Override
    public String getFormat() {
        return Res.getString(Res.LMKDIR_MAN_FORMAT);
    }

    @Override
    public String getDescription() {
        return Res.getString(Res.LMKDIR_MAN_DESCRIPTION);
    }
    
    @Override
    public String getExample() {
        return Res.getString(Res.LMKDIR_MAN_EXAMPLE);
    }

    @Override
    public String getRelation() {
        return Res.getString(Res.LMKDIR_MAN_RELATION);
    }

    @Override
    public String getAttention() {
        return Res.getString(Res.LMKDIR_MAN_ATTENTION);
    }
    
    @Override
    public List<CommandOption> getOptions() {
        List<CommandOption> list = super.getOptions();
        list.add(
            new CommandOption('p', "parents", 
                0,
                Res.getString(Res.LMKDIR_MAN_OPTION_1)));
        return list;
    }
    
    @Override
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        list.add(
            new CommandArgument("path", 
                CommandArgument.REQUIRED,
                Res.getString(Res.LMKDIR_MAN_ARGUMENT_1)));
        return list;
    }
    
    public Object execute(CommandParam request) throws Exception {
        File f = getConsole().getLocalFileFor(request.getArguments().get(0).getStringArgument());
        // Any existing file or directory at the path is rejected with FileExistsException, so a
        // second run on the same path fails, with or without -p.
        if (f.exists()) {
            throw new FileExistsException(f.getAbsolutePath());
        }
        boolean succeeded;
        // With -p, mkdirs creates missing parents, so a/b/c works in an empty directory; without
        // it, mkdir fails when a parent is missing.
        if (request.getOptionByShortName('p').getBooleanValue()) {
            succeeded = f.mkdirs();
        } else {
            succeeded = f.mkdir();
        }
        // mkdir and mkdirs report failure only by returning false, so it becomes an IOException
        // naming the absolute path; a failed mkdirs may still have created some parents.
        if (!succeeded) {
            throw new IOException(f.getAbsolutePath());
        }
        return null;
    }
}
