/*
 * Moves a mount from oldPath to newPath through the FileManager proxy, then scans the current
 * mount table. It replies with a mount param carrying path, type, device and system-mount flag for
 * each mount whose point matches newPath.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class ChangeMountPointCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        String oldPath = command.getParam("oldPath").getText();
        String newPath = command.getParam("newPath").getText();
        FileManager fm = context.getDataSpiderShell().getProxy(FileManager.class);
        fm.changeMountPoint(oldPath,newPath);
        Result result = new Result();
        for (MountInfo mi : fm.getMountInfo()) {
            // The match is exact string equality against the mount point's absolute path, so a
            // newPath whose text differs from the absolute path the store reports gives an empty
            // result.
            if (newPath.equals(mi.getMountPoint().getAbsolutePath())) {
                Param param = new Param("mount")
                    .attr("path", mi.getMountPoint().getAbsolutePath())
                    .attr("type", mi.getType())
                    .attr("device", mi.getDevice())
                    .attr("systemMount", String.valueOf(mi.isSystemMount()));
                result.addParam(param);
            }
        }
        return result;
    }
}
