/*
 * Console command that touches the files matched by a path pattern through the file manager's
 * touchRegex and reports failure when nothing matches. Success gives a null result. An empty match
 * throws FileNotFoundException naming the pattern joined to the current directory.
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

public class touch extends AbstractConsoleCommand {

    /**
     * File manager proxy from init; used for the touch itself and, on failure, to find the current
     * directory.
     */
    private FileManager fm;

    public void init() throws Exception {
        fm = this.getContext().getProxy(FileManager.class);
    }

    public String getDescription() {
        return Res.getString(Res.TOUCH_MAN_DESCRIPTION);
    }

    public String getAttention() {
        return Res.getString(Res.TOUCH_MAN_ATTENTION);
    }

    public String getExample() {
        return Res.getString(Res.TOUCH_MAN_EXAMPLE);
    }

    public String getFormat() {
        return Res.getString(Res.TOUCH_MAN_FORMAT);
    }

    public String getRelation() {
        return Res.getString(Res.TOUCH_MAN_RELATION);
    }

    public String getShortDesc() {
        return Res.getString(Res.TOUCH_MAN_SHORTDESC);
    }

    @SuppressWarnings("unchecked")
    public List<CommandOption> getOptions() {
        return super.getOptions();
    }

    @SuppressWarnings("unchecked")
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        list.add(new CommandArgument("path", CommandArgument.REQUIRED, Res.getString(Res.TOUCH_MAN_ARGUMENT_1)));
        return list;
    }

    public Object execute(CommandParam param) throws Exception {
        List argList = param.getArguments();
		String path = ( (CommandArgument) argList.get(0) ).getStringArgument();
		// The path is passed as a pattern. Only the size of the returned map is checked here; its
		// contents are not used.
		Map fileMap = fm.touchRegex(path);

        // Zero matches is the only failure the command reports itself. The message is the current
        // directory's absolute path, then the system separator, then the pattern as typed; for
        // example, directory /data and pattern x* give /data, the separator, and x*.
        if (fileMap.size() == 0) {
            DSFile file = fm.pwd();
            throw new FileNotFoundException(file.getAbsoluteFilePath() + DataSpiderSystem.SEPARATOR + path);
        }

        return null;
    }
}
