/*
 * Finishes an upload that sits in the relay server temp directory under the given id. It either
 * moves the file to its target path or, when the target is a zip and unzip is requested, extracts
 * it and moves the extracted entries. Every temp name passes through resolveInTmpDir first.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.util.ZipUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.Concurrentable;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerTmpDir;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class WriteCompletedCommandHandler implements CommandHandler, Concurrentable {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        String id = command.getParam("id").getText();
        String path = command.getParam("path").getText();
        // Boolean.valueOf gives true only for the text true, in any case. Any other text, or null,
        // means no extraction.
        boolean unzip = Boolean.valueOf(command.getParam("unzip").getText());

        // Called only to validate id. An id that resolves to the temp directory itself, or outside
        // it, throws here before anything is created or moved.
        resolveInTmpDir(id);

        FileManager fileManager = context.getDataSpiderShell().getProxy(FileManager.class);
        // Both branches need the parent of path to exist, so it is created before either move.
        FileCommandUtil.ensureParentCreated(fileManager, path);
        if (FileCommandUtil.isZip(path) && unzip) {
            unzipAndMove(fileManager, id, path);
        } else {
            FileCommandUtil.move(fileManager, RelayServerTmpDir.PATH + DataSpiderSystem.SEPARATOR + id, path);
        }

        return new Result();
    }

    /**
     * Extracts into a temp subdirectory with a unique random name, then moves each entry next to
     * "path" rather than into it.
     */
    private static void unzipAndMove(FileManager fileManager, String id, String path) throws Exception {
        // A fresh random name gives each call its own extraction directory under the temp
        // directory.
        String fileName = UUID.randomUUID().toString();
        File zipFile = resolveInTmpDir(id);
        File unzipDir = resolveInTmpDir(fileName);
        ZipUtil.decompress(zipFile, unzipDir, "windows-31j");

        String zipFilePath = RelayServerTmpDir.PATH + DataSpiderSystem.SEPARATOR + id;
        String unzipDirPath = RelayServerTmpDir.PATH + DataSpiderSystem.SEPARATOR + fileName;
        String dstPath = new FilePath(path).getParentAbsolutePath();
        for (DSFile file : fileManager.listFiles(unzipDirPath)) {
            if (file.getName().equals(".") || file.getName().equals("..")) {
                continue;
            }
            FileCommandUtil.move(fileManager, file.getAbsolutePath(), dstPath);
        }

        // The uploaded zip and the extraction directory are removed once every entry has moved.
        // The plain-move branch needs no cleanup because the temp file itself is moved.
        RemoveOption removeOption = new RemoveOption(3);
        fileManager.rm(zipFilePath, removeOption);
        fileManager.rm(unzipDirPath, removeOption);
    }

    /**
     * Resolves name against the temp directory in canonical form and rejects it unless it lands
     * strictly inside. For example, ../x resolves outside and . resolves to the directory itself,
     * so both throw IllegalArgumentException.
     */
    private static File resolveInTmpDir(String name) throws IOException {
        File baseDir = new File(RelayServerTmpDir.getLocalFile(), ".").getCanonicalFile();
        File file = new File(RelayServerTmpDir.getLocalFile(), name).getCanonicalFile();
        if (file.equals(baseDir) || !file.toPath().startsWith(baseDir.toPath())) {
            throw new IllegalArgumentException("Invalid path: " + name);
        }
        return file;
    }

}
