/*
 * Implements a console command that reports the console's current local directory. execute returns
 * the absolute path of getConsole().getLocalFile() as a String, and the help getters return text
 * from Res, with the product abbreviation filled into the example.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;

public class lpwd extends AbstractCliConsoleCommand {

    public void init() throws Exception {
    }

    @Override
    public String getShortDesc() {
        return Res.getString(Res.LPWD_MAN_SHORTDESC);
    }

    @Override
    public String getFormat() {
        return Res.getString(Res.LPWD_MAN_FORMAT);
    }

    @Override
    public String getDescription() {
        return Res.getString(Res.LPWD_MAN_DESCRIPTION);
    }

    @Override
    public String getExample() {
        return Res.getString(Res.LPWD_MAN_EXAMPLE, new String[] { LocalSystem
                .getProductionAbbreviation() });
    }

    @Override
    public String getRelation() {
        return Res.getString(Res.LPWD_MAN_RELATION);
    }

    @Override
    public String getAttention() {
        return Res.getString(Res.LPWD_MAN_ATTENTION);
    }

    /**
     * lpage resolves relative paths against this same directory, so what this prints is the base
     * for lpage's relative arguments.
     */
    public Object execute(CommandParam param) throws Exception {
        return getConsole().getLocalFile().getAbsolutePath();
    }
}
