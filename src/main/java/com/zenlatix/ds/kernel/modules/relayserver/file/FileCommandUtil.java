/*
 * Static helpers shared by the relay-server file command handlers, which call them without
 * creating an instance. One helper copies a file or a directory tree by streaming bytes through a
 * FileManager, and others turn a DSFile into an "entry" response parameter or check paths and
 * parent directories. The FileOperation getters take a FileManager proxy from the command
 * context's shell, either as is or through its server-local view, so each handler can run against
 * either file view without duplicated code.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.FileType;
import com.zenlatix.ds.common.io.MoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FilenameUtils;

public class FileCommandUtil {

    static final String ZIP_ENCODING = "windows-31j";

    private FileCommandUtil() {
    }

    /**
     * Resolves both path strings to DSFile objects with getFileFor, then hands them to the
     * recursive overload.
     */
    public static void streamCopy(FileManager fileManager, String srcPath, String dstPath) throws Exception {
        streamCopy(fileManager, fileManager.getFileFor(srcPath), fileManager.getFileFor(dstPath));
    }

    /**
     * A directory source is recreated as a child of dstFile, so copying directory "a" to "/b"
     * writes into "/b/a", and each child is copied into that new directory. A file source is
     * streamed either over dstFile or, when dstFile is a directory, into a same-named file inside
     * it.
     */
    public static void streamCopy(FileManager fileManager, DSFile srcFile, DSFile dstFile) throws Exception {
        if (srcFile.isDirectory()) {
            String dstChildDirPath = dstFile.getAbsolutePath() + DataSpiderSystem.SEPARATOR + srcFile.getName();
            // The child directory is created only when missing, so copying into a tree that
            // already exists merges into it.
            if (!fileManager.exists(dstChildDirPath)) {
                fileManager.mkdir(dstChildDirPath, true);
            }
            for (DSFile dsFile : fileManager.listFiles(srcFile.getAbsolutePath())) {
                // Listings can include the self and parent entries, and recursing into them would
                // copy the directory into itself or climb above the source.
                if (dsFile.getName().equals(".") || dsFile.getName().equals("..")) {
                    continue;
                }
                streamCopy(fileManager, dsFile, fileManager.getFileFor(dstChildDirPath));
            }
        } else {
            // When the target is a directory, a file named after the source is touched inside it
            // and dstFile is re-resolved, so the output stream opens a file path rather than the
            // directory.
            if (dstFile.isDirectory()) {
                String path = dstFile.getAbsolutePath() + DataSpiderSystem.SEPARATOR + srcFile.getName();
                fileManager.touch(path);
                dstFile = fileManager.getFileFor(path);
            }

            InputStream in = null;
            try {
                in = fileManager.getInputStream(srcFile.getAbsolutePath());
                OutputStream out = null;
                try {
                    out = fileManager.getOutputStream(dstFile.getAbsolutePath());
                    byte[] buf = new byte[1024];
                    // Copies in 1024-byte chunks and stops once read returns -1 at end of stream,
                    // or 0.
                    for (int size = in.read(buf); size > 0; size = in.read(buf)) {
                        out.write(buf, 0, size);
                    }
                    out.flush();
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }

    static void move(FileManager fileManager, String srcPath, String dstPath) throws Exception {
        fileManager.mv(srcPath, dstPath, new MoveOption(1));
    }

    /**
     * Both the lock attribute and the numeric attributes come from the file. The lock attribute
     * holds the lock owner only when the file is locked and an empty string otherwise. Size,
     * created, modified and mode are written as decimal strings from String.valueOf.
     */
    static Param toEntryParam(DSFile file) {
        String type = FileType.toString(file.getType());
        String lock = file.isLocked() ? file.getLockOwner() : "";
        return new Param("entry").attr("name", file.getName()).attr("type", type).attr("path",
            file.getAbsolutePath())
                .attr("lock", lock).attr("size", String.valueOf(file.getSize()))
                .attr("created", String.valueOf(file.getCreated())).attr("modified",
                    String.valueOf(file.getModified()))
                .attr("mode", String.valueOf(file.getMode())).attr("owner", file.getOwner()).attr("group",
                    file.getGroup());
    }

    /**
     * Only the last path segment is inspected, and the extension is compared case-insensitively:
     * "data.ZIP" gives true, while "archive" has an empty extension and gives false.
     */
    static boolean isZip(String path) throws Exception {
        String filename = new FilePath(path).getName();
        String extension = FilenameUtils.getExtension(filename);
        if (extension == null) {
            return false;
        }
        return extension.equalsIgnoreCase("zip");
    }

    /**
     * Call this before opening an output stream on path, so that a missing parent directory is
     * created first.
     */
    static void ensureParentCreated(FileOperation fileOperation, String path) throws Exception {
        String parentPath = new FilePath(path).getParentAbsolutePath();
        if (!fileOperation.exists(parentPath)) {
            fileOperation.mkdir(parentPath, true);
        }
    }

    /**
     * Each segment is preceded by the separator: {"a","b"} gives SEPARATOR+"a"+SEPARATOR+"b", and
     * an empty array gives an empty string.
     */
    static String getFilePath(String[] paths) {
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            sb.append(FilePath.SEPARATOR).append(path);
        }
        return sb.toString();
    }

    static FileOperation getFileOperation(CommandContext context) throws Exception {
        return (FileOperation) context.getDataSpiderShell().getProxy(FileManager.class);
    }

    static FileOperation getLocalFileOperation(CommandContext context) throws Exception {
        FileManager fileManager = context.getDataSpiderShell().getProxy(
            FileManager.class);
        return fileManager.getServerLocalFileOperation();
    }

    /**
     * Strips one trailing '/' segment at a time until an existing directory is found. For
     * "/x/y/z", where only "/x" exists, it checks "/x/y/z", then "/x/y", then "/x" and returns
     * "/x". A path whose only slash is at index 0, or that has no slash, gives "~".
     */
    static String getExistDir(FileOperation fileOperation, String path) throws Exception {
        if (isExistDir(fileOperation, path)) {
            return path;
        }
        int index = path.lastIndexOf('/');
        if (index > 0) {
            path = path.substring(0, index);
            return getExistDir(fileOperation, path);
        }
        return "~";
    }

    private static boolean isExistDir(FileOperation fileOperation, String path) throws Exception {
        return fileOperation.exists(path) && fileOperation.isDirectory(path);
    }
}
