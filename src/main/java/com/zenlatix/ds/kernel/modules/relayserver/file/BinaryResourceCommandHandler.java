/*
 * Streams file-store content to and from the relay client as raw bytes. A GET sends the file at
 * the path; for a directory it first copies the tree into a fresh work directory under the relay
 * temporary directory, zips it there, sends the zip and then removes the work directory. A POST
 * reads an id and an append flag from the last path element and writes the request body to the
 * file named by that id in the temporary directory.
 */
package com.zenlatix.ds.kernel.modules.relayserver.file;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.util.ZipUtil;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.Lock;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.Concurrentable;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerTmpDir;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BinaryResourceCommandHandler implements ResourceCommandHandler,Concurrentable {

    @Override
    public void handleGetResourceCommand(CommandContext context, String[] path)
        throws Exception {
        FileManager fm = context.getDataSpiderShell().getProxy(FileManager.class);
        String fileName = FileCommandUtil.getFilePath(path);
        // The directory check is made before compress replaces fileName, so isDirectory still
        // tells the finally block whether a work directory must be removed.
        boolean isDirectory = fm.isDirectory(fileName);
        if (isDirectory) {
            fileName = compress(fm, fileName);
        }
        context.setContentType("application/octet-stream");
        context.setNoCache();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = fm.getInputStream(fileName);
            out = context.getOutputStream();
            // Copies in 4096-byte chunks until read returns -1; both streams are closed in finally
            // even when the copy fails.
            byte[] buff = new byte[4096];
            int len = in.read(buff);
            while (len != -1) {
                out.write(buff, 0, len);
                len = in.read(buff);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out !=null) {
                out.close();
            }

            // remove the temporary work directory holding the zip
            if(isDirectory) {
                // The zip lies directly in the work directory, so its parent is the work directory
                // made by compress, and removing it also removes the copied tree.
                String rmPath = new FilePath(fileName).getParentAbsolutePath();
                fm.rm(rmPath, new RemoveOption(3));
            }
        }
    }

    @Override
    public void handlePostResourceCommand(CommandContext context, String[] path)
        throws Exception {
        ResourceInfo ri = parse(path);

        FileManager fm = context.getDataSpiderShell().getProxy(FileManager.class);
        writeToTmp(context,fm,ri.getId(), ri.needsAppend());
    }

    /**
     * Copies the directory into a temporary work directory and zips it there.
     * @return the path of the zip file
     */
    private static String compress(FileManager fm, String path)
        throws Exception {

        Assert.notNull(fm, "fileManager");
        Assert.notNullNorBlank(path, "path");
        Assert.isTrue(fm.exists(path), "fileManager.exists(path)");
        Assert.isTrue(fm.isDirectory(path), "fileManager.isDirectory(path)");

        // Each call gets a new GID as its work directory, so concurrent downloads of the same
        // directory do not share files.
        String workDirName = GID.nextID();
        String workDirPath = RelayServerTmpDir.PATH + DataSpiderSystem.SEPARATOR + workDirName;
        if (!fm.exists(workDirPath)) {
            fm.mkdir(workDirPath, true);
        }
        FileCommandUtil.streamCopy(fm, path, workDirPath);

        String name = new FilePath(path).getName();
        // The zip step works on java.io.File, so it reaches the same work directory through
        // RelayServerTmpDir.getLocalFile() and expects streamCopy to have placed the copy at
        // workDir/name.
        File workDir = new File(RelayServerTmpDir.getLocalFile(),workDirName);
        File copiedDir = new File(workDir,name);
        ZipUtil.compress(copiedDir, "windows-31j");

        // The returned path expects ZipUtil to write name.zip beside the copied directory; for a
        // source ending in /in it is <tmp>/<gid>/in.zip.
        return workDirPath + DataSpiderSystem.SEPARATOR + name + ".zip";
    }

    /**
     * Splits the trailing ";id=...;append=..." parameters off the last path element.
     */
    private static ResourceInfo parse(String[] paths) throws Exception{
        // Example: [dir, data.bin;id=abc;append=true] gives lastIndex 1. The last ;-segment
        // append=true yields true, the next segment id=abc yields abc, and data.bin is left as the
        // last element. Both prefixes are skipped by length without checking their names, so id
        // must come before append.
        int lastIndex = paths.length-1;
        String[] args = new String[paths.length];
        System.arraycopy(paths, 0, args, 0, lastIndex);
        String lastPath = paths[lastIndex];
        int index = lastPath.lastIndexOf(";");
        String appendString = lastPath.substring(index+1);
        // Boolean.valueOf gives true only for true in any letter case and false for any other
        // text.
        boolean append = Boolean.valueOf(appendString.substring("append=".length()));
        lastPath = lastPath.substring(0,index);
        index = lastPath.lastIndexOf(";");
        String idString = lastPath.substring(index+1);
        String id = idString.substring("id=".length());
        lastPath = lastPath.substring(0,index);
        args[lastIndex] =lastPath;
        return new ResourceInfo(FileCommandUtil.getFilePath(args), id, append);
    }

    private static void writeToTmp(CommandContext context, FileManager fm, String id, boolean append)
        throws Exception {
        InputStream in = null;
        OutputStream out = null;
        try {
            // This check runs before any directory is created or stream opened, so an id that is
            // refused leaves the temporary directory untouched.
            checkInTmpDir(id);
            String path = RelayServerTmpDir.PATH + DataSpiderSystem.SEPARATOR + id;
            FileCommandUtil.ensureParentCreated(fm, path);
            in = context.getInputStream();
            if (append) {
                // For an append, the output stream is requested under a Lock stamped with the
                // current time and the user name; otherwise the plain getOutputStream call is
                // used.
                Lock lock = new Lock(System.currentTimeMillis(),fm.getUserName());
                out = fm.getOutputStream(path, append, lock);
            } else {
                out = fm.getOutputStream(path);
            }
            byte[] buff = new byte[4096];
                int len = in.read(buff);
                while (len != -1) {
                    out.write(buff, 0, len);
                    len = in.read(buff);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    private static void checkInTmpDir(String id) throws IOException {
        // Both paths are canonicalised, which resolves .. and symbolic links, so an id such as
        // ../x, or one that resolves to base itself, fails the prefix test and raises
        // IllegalArgumentException.
        File base = RelayServerTmpDir.getLocalFile().getCanonicalFile();
        File target = new File(base, id).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IllegalArgumentException("id=" + id);
        }
    }

    /**
     * Immutable holder for the resolved path, id and append flag parsed from a POST path.
     */
    static private class ResourceInfo {
        private final String path;
        private final String id;
        private final boolean append;

        public ResourceInfo(String path, String id, boolean b) {
            super();
            this.path = path;
            this.id = id;
            this.append = b;
        }

        public String getPath() {
            return this.path;
        }

        public String getId() {
            return this.id;
        }

        public boolean needsAppend() {
            return this.append;
        }

    }
}
