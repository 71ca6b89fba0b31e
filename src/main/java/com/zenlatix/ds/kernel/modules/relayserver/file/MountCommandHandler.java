/*
 * Mounts a device at a path through the FileManager proxy, turning the client's type string into a
 * MountParam. It then answers with the mount information found for that path.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.io.MountParam;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class MountCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        String path = command.getParam("path").getText();
        String device = command.getParam("device").getText();
        String type = command.getParam("type").getText();
        FileManager fileManager = context.getDataSpiderShell().getProxy(
            FileManager.class);

        // The mount call comes before the lookup, because the reply reads the newly mounted point
        // back from getMountInfo.
        fileManager.mount(path, createMountParam(type, device));

        Result result = new Result();
        // Only mount points whose absolute path equals the request path exactly are returned, so a
        // path that differs only by a trailing separator gives an empty result.
        for (MountInfo info : fileManager.getMountInfo()) {
            if (path.equals(info.getMountPoint().getAbsolutePath())) {
                Param param = new Param("mount").attr("path", info.getMountPoint().getAbsolutePath())
                        .attr("type", info.getType()).attr("device", info.getDevice()).attr(
                            "systemMount",
                            String.valueOf(info.isSystemMount()));
                result.addParam(param);
            }
        }
        return result;
    }

    /**
     * "elfs" selects the extended LFS type and "dbfs" selects DBFS with the device dropped to
     * null. Any other string falls back to simple LFS with the device passed through, so "lfs" and
     * unknown values behave the same.
     */
    private MountParam createMountParam(String value, String device) {
        MountParam.Type type = MountParam.TYPE_SIMPLE_LFS;
        if (value.equals("elfs")) {
            type = MountParam.TYPE_EXTENDED_LFS;
        }
        if (value.equals("dbfs")) {
            device = null;
            type = MountParam.TYPE_DBFS;
        }
        return new MountParam(type, device);
    }
}
