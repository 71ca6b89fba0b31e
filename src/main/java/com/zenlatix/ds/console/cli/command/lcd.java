/*
 * Implements an lcd command that resolves a path through the console, makes it the console's local
 * directory and returns its canonical form.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.File;
import java.util.List;

/**
 * The lcd command
 */
public class lcd extends AbstractCliConsoleCommand {

    @Override
    public void init() throws Exception {
    }

    @Override
    public String getShortDesc() {
        return Res.getString(Res.LCD_MAN_SHORTDESC);
    }

    @Override
    public String getFormat() {
        return Res.getString(Res.LCD_MAN_FORMAT);
    }

    @Override
    public String getDescription() {
        return Res.getString(Res.LCD_MAN_DESCRIPTION);
    }
    
    @Override
    public String getExample() {
        return Res.getString(Res.LCD_MAN_EXAMPLE, 
        		new String[] { LocalSystem.getProductionAbbreviation() });
    }

    @Override
    public String getRelation() {
        return Res.getString(Res.LCD_MAN_RELATION);
    }

    @Override
    public String getAttention() {
        return Res.getString(Res.LCD_MAN_ATTENTION);
    }

    @Override
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        list.add(new CommandArgument("Path", CommandArgument.REQUIRED));
        return list;
    }

    public Object execute(CommandParam param) throws Exception {
        CommandArgument arg = param.getArguments().get(0);
        // The File from getLocalFileFor is stored as returned, with no existence or directory
        // check here; only the returned value is canonicalized, and getCanonicalFile can throw
        // IOException after the local directory has already changed.
        File target = getConsole().getLocalFileFor(arg.getStringArgument());
        getConsole().setLocalFile(target);
        return target.getCanonicalFile();
    }
}
