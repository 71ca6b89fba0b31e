/*
 * Returns the absolute path of the FileManager's current working directory as a one-element String
 * array; init must run first to set the proxy.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;

/**

An pwd command.

*/

public class pwd extends AbstractConsoleCommand {

    private FileManager fm;

    public void init() throws Exception {

        // This is the only module proxy the command needs; execute calls pwd on it.
        fm = getContext().getProxy(FileManager.class);

    }

    public String getAttention() {

        return Res.getString(Res.PWD_MAN_ATTENTION);

    }

    public String getDescription() {

        return Res.getString(Res.PWD_MAN_DESCRIPTION,new String[]{LocalSystem.getProductionAbbreviation()});

    }

    public String getExample() {

        return Res.getString(Res.PWD_MAN_EXAMPLE);

    }

    public String getFormat() {

        return Res.getString(Res.PWD_MAN_FORMAT);

    }

    public String getRelation() {

        return Res.getString(Res.PWD_MAN_RELATION);

    }

    public String getShortDesc() {

        return Res.getString(Res.PWD_MAN_SHORTDESC,new String[]{LocalSystem.getProductionAbbreviation()});

    }

    public Object execute(CommandParam param) throws Exception {

        // The result is the absolute path of whatever FileManager reports as the current
        // directory, so the output depends on the session state behind that proxy.
        String pwd = fm.pwd().getAbsolutePath();

        return new String [] {pwd};

    }

}
