/*
 * Console command that detaches the mount point named by its one required argument, passing it to
 * the file manager's unmount with a fixed true flag. Any failure surfaces from unmount as an
 * exception; success gives a null result.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.util.List;

public class umount extends AbstractConsoleCommand {

    /**
     * File manager proxy obtained in init and used only by execute.
     */
    private FileManager fm;

    public void init() throws Exception {
        fm = this.getContext().getProxy(FileManager.class);
    }

    public String getDescription() {
        return Res.getString(Res.UMOUNT_MAN_DESCRIPTION);
    }

    public String getAttention() {
        return Res.getString(Res.UMOUNT_MAN_ATTENTION);
    }

    public String getExample() {
        return Res.getString(Res.UMOUNT_MAN_EXAMPLE);
    }

    public String getFormat() {
        return Res.getString(Res.UMOUNT_MAN_FORMAT);
    }

    public String getRelation() {
        return Res.getString(Res.UMOUNT_MAN_RELATION);
    }

    public String getShortDesc() {
        return Res.getString(Res.UMOUNT_MAN_SHORTDESC);
    }

    @SuppressWarnings("unchecked")
    public List<CommandOption> getOptions() {
        return super.getOptions();
    }

    @SuppressWarnings("unchecked")
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        // The single required argument is the mount point; execute reads it at position 0.
        list.add(new CommandArgument("mount_point", CommandArgument.REQUIRED, Res.getString(Res.UMOUNT_MAN_ARGUMENT_1, new String[] { LocalSystem.getProductionAbbreviation() })));
        return list;
    }

    public Object execute(CommandParam param) throws Exception {
        List argList = param.getArguments();
		String mountPoint = ( (CommandArgument) argList.get(0) ).getStringArgument();
		// The mount point string is passed through unchanged. The second argument is always true,
		// so the console offers no way to pass false.
		fm.unmount(mountPoint, true);
        return null;
    }

}
