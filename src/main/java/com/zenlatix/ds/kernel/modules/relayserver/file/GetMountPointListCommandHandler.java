/*
 * Answers a mount-list command with one "mount" parameter per mount point, giving its path, type
 * and device, as reported by the FileManager proxy.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetMountPointListCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        Result result = new Result();
        FileManager fileManager = context.getDataSpiderShell().getProxy(
            FileManager.class);
        MountInfo[] infos = fileManager.getMountInfo();
        for (int i = 0; i < infos.length; i++) {
            MountInfo info = infos[i];
            // System mounts are left out, so the systemMount attribute of every returned parameter
            // is "false", and a server with only system mounts returns an empty result.
            if (info.isSystemMount()) {
                continue;
            }
            Param param = new Param("mount").attr("systemMount",
                String.valueOf(info.isSystemMount())).attr("path", info.getMountPoint().getAbsolutePath())
                    .attr("type", info.getType()).attr("device", info.getDevice());
            result.addParam(param);
        }
        return result;
    }
}
