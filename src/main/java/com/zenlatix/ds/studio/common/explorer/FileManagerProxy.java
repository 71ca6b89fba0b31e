/*
 * Adapts a FileOperation to the ServerProxy interface used by the studio explorer, wrapping each
 * DSFile it gets back in an ExplorerFile. The FileOperation is either the given FileManager or the
 * object from its getServerLocalFileOperation, chosen once in the constructor. Most path methods
 * check their arguments and delegate. Copy, new-directory and new-file probe exists() with
 * numbered message-format candidates to find a free name, and rename routes case-only renames
 * through a temporary ID. Download and upload resolve relative local paths against LocalSystem's
 * home directory, recurse through directories and stream file contents in 1024-byte chunks.
 */
package com.zenlatix.ds.studio.common.explorer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.CopyOption;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.InvalidDestinationFileException;
import com.zenlatix.ds.common.io.MoveOption;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class FileManagerProxy implements ServerProxy {

    /**
     * Name templates are loaded once per class. The "next" variants are MessageFormat patterns
     * whose {0} is a counter; the new-file patterns also take the extension ({0} in newFileString,
     * {1} in newFileNextString). copiedFileString is concatenated as a plain prefix and is never
     * formatted.
     */
    private static final String newDirectoryString = Messages	.getString("new.directory");
    private static final String newDirectoryNextString = Messages.getString("new.directory.next");
    private static final String newFileString = Messages.getString("new.file");
    private static final String newFileNextString = Messages.getString("new.file.next");
    private static final String copiedFileString = Messages.getString("copied.file");
    private static final String copiedFileNextString = Messages.getString("copied.file.next");

    /**
     * Typed as FileOperation so it can hold either the FileManager or its server-local operation;
     * getFileManager relies on serverLocalFileOperation to know whether casting back is valid.
     */
    private final FileOperation fileManager;
    private boolean serverLocalFileOperation = false;

    /**
     * Defaults to delegating straight to the FileManager rather than to its server-local
     * operation.
     */
    public FileManagerProxy(FileManager fileManager) throws Exception {
        this(fileManager, false);
    }

    public FileManagerProxy(FileManager fileManager,
            boolean serverLocalFileOperation) throws Exception {
        Assert.notNull(fileManager, "FileManager");
        this.serverLocalFileOperation = serverLocalFileOperation;
        // The choice is fixed here, so every later call on this proxy goes through the same
        // FileOperation.
        if (serverLocalFileOperation) {
            this.fileManager = fileManager.getServerLocalFileOperation();
        } else {
            this.fileManager = fileManager;
        }
    }

    @Override
    public StudioFile pwd() throws Exception {
        return new ExplorerFile(fileManager.pwd());
    }

    @Override
    public void cd(StudioFile directory) throws Exception {
        Assert.notNull(directory, "Directory");
        fileManager.cd(directory.getAbsolutePath());
    }

    @Override
    public void rm(StudioFile file) throws Exception {
        Assert.notNull(file, "StudioFile");
        RemoveOption rmOption = new RemoveOption(1);
        fileManager.rm(file.getAbsolutePath(), rmOption);
    }

    @Override
    public void mv(StudioFile srcFile, StudioFile destDir) throws Exception {
        Assert.notNull(srcFile, "srcFile");
        Assert.notNull(destDir, "destDir");
        String originalName = srcFile.getName();
        // The destination keeps the source's simple name, e.g. moving /a/x.txt into /b targets
        // /b/x.txt.
        String destDirPath = destDir.getAbsolutePath() + FilePath.SEPARATOR;
        String fileName = destDirPath + originalName;
        MoveOption mvOption = new MoveOption(1);
        fileManager.mv(srcFile.getAbsolutePath(), fileName, mvOption);
    }

    @Override
    public void cp(StudioFile srcFile, StudioFile destDir) throws Exception {
        Assert.notNull(srcFile, "srcFile");
        Assert.notNull(destDir, "destDir");
        // Copying onto the same path is rejected only when both sides report being directories.
        if (srcFile.getAbsolutePath().equals(destDir.getAbsolutePath())) {
            if (srcFile.isDirectory() && destDir.isDirectory()) {
                throw new InvalidDestinationFileException(destDir.getAbsolutePath());
            }
        }
        String originalName = srcFile.getName();
        String destDirPath = destDir.getAbsolutePath() + FilePath.SEPARATOR;
        String fileName = destDirPath + originalName;
        // On a collision the first candidate is copiedFileString + name, then copiedFileNextString
        // formatted with i = 1 up to 99, each followed by the original name. The loop ends when a
        // name is free or i reaches 100, so the re-check below throws once all candidates are
        // taken.
        if (fileManager.exists(fileName)) {
            fileName = destDirPath + copiedFileString + originalName;
            for (int i = 1; fileManager.exists(fileName)
                    && i < 100; i++) {
                fileName = destDirPath + MessageFormat.format(copiedFileNextString, new Object[] { i })
                        + originalName;
            }
            if (fileManager.exists(fileName)) {
                throw new IOException("File already exists:" + fileName);
            }
        }
        CopyOption cpOption = new CopyOption(1);
        // Preserve is enabled on the copy option before the copy is delegated.
        cpOption.setPreserve(true);
        fileManager.cp(srcFile.getAbsolutePath(), fileName, cpOption);
    }


    @Override
    public void flock(String path) throws Exception {
        Assert.notNullNorBlank(path, "Path");
        fileManager.flock(path);
    }

    @Override
    public void unlock(String path) throws Exception {
        Assert.notNullNorBlank(path, "Path");
        fileManager.unlock(path);
    }

    @Override
    public StudioFile getFileFor(String path) throws Exception {
        Assert.notNullNorBlank(path, "Path");
        return new ExplorerFile(fileManager.getFileFor(path));
    }

    @Override
    public StudioFile[] getFiles(String path) throws Exception {
        Assert.notNullNorBlank(path, "path");
        // Each listed DSFile is wrapped in the same order as the file manager returns it.
        DSFile[] files = fileManager.listFiles(path);
        List list = new ArrayList();
        for (int i = 0, length = files.length; i < length; i++) {
            list.add(new ExplorerFile(files[i]));
        }
        return (StudioFile[]) list.toArray(new StudioFile[0]);
    }

    @Override
    public StudioFile getParentDirectory(StudioFile file) throws Exception {
        // A path with no parent, such as the root, yields null instead of a wrapped file.
        FilePath parent = file.getAbsoluteFilePath().getParentPath();
        if (parent != null) {
            return new ExplorerFile(fileManager.getFileFor(parent.toString()));
        }
        return null;
    }

    @Override
    public StudioFile createNewDirectory(StudioFile containingDir) throws Exception {
        Assert.notNull(containingDir, "containingDir");
        String dirPath = containingDir.getAbsolutePath() + FilePath.SEPARATOR;
        String newDirectoryName = dirPath + newDirectoryString;
        // Tries the plain template first, then numbered names 1 to 99; if every candidate exists,
        // the check below throws instead of creating anything.
        for (int i = 1; fileManager.exists(newDirectoryName) && i < 100; i++) {
            newDirectoryName = dirPath + MessageFormat.format(newDirectoryNextString, new Object[] { i });
        }
        DSFile newDirectory = null;
        if (fileManager.exists(newDirectoryName)) {
            throw new IOException("Directory already exists:" + newDirectoryName);
        } else {
            // After mkdir the directory is fetched again so the returned ExplorerFile reflects the
            // created entry.
            fileManager.mkdir(newDirectoryName, false);
            newDirectory = fileManager.getFileFor(newDirectoryName);
            return new ExplorerFile(newDirectory);
        }
    }

    @Override
    public StudioFile createNewFile(StudioFile containingDir, String extension)
            throws Exception {
        Assert.notNull(containingDir, "containingDir");
        String dirPath = containingDir.getAbsolutePath() + FilePath.SEPARATOR;
        // Example: with extension "txt" the first candidate formats newFileString with "txt"; on a
        // collision, newFileNextString is formatted with (1, "txt"), then (2, "txt") and so on.
        String newFileName = dirPath + MessageFormat.format(newFileString, new Object[] { extension });
        for (int i = 1; fileManager.exists(newFileName) && i < 100; i++) {
            newFileName = dirPath + MessageFormat.format(newFileNextString, new Object[] { i, extension });
        }
        DSFile newFile = null;
        if (fileManager.exists(newFileName)) {
            throw new IOException("File already exists:" + newFileName);
        } else {
            // touch creates the empty file; getFileFor then supplies the DSFile to wrap.
            fileManager.touch(newFileName);
            newFile = fileManager.getFileFor(newFileName);
            return new ExplorerFile(newFile);
        }
    }

    @Override
    public StudioFile renameFile(String oldName, String newName) throws Exception {
        // Validates only the new name; oldName is passed to the file manager unchecked.
        checkValidFileName(newName);
        StudioFile file = null;
        // A FileNotFoundException from the lookup means the target name is free, so the rename is
        // a plain move and returns the moved file.
        try {
            file = this.getFileFor(newName);
        } catch (FileNotFoundException fnfe) {
            fileManager.mv(oldName, newName);
            return new ExplorerFile(fileManager.getFileFor(newName));
        }
        // The target exists but the source does not, so the existing target is returned without
        // moving anything.
        if (!fileManager.exists(oldName)) {
            return file;
        }
        String fileName = file.getName();
        String newSimpleName = newName.substring(newName.lastIndexOf(FilePath.SEPARATOR) + 1);
        // Both the target's simple name and the full paths match ignoring case, so the target
        // found is taken to be the source itself under different letter case.
        if (fileName.equalsIgnoreCase(newSimpleName) && oldName.equalsIgnoreCase(newName)) {
            // a rename that only changes letter case goes through a temporary name
            String tmpFileName = GID.nextID();
            fileManager.mv(oldName, tmpFileName);
            fileManager.mv(tmpFileName, newName);
            return new ExplorerFile(fileManager.getFileFor(newName));
        } else {
            // Any other existing target is a different file, so the rename is refused.
            throw new IOException("File already exists:" + newName);
        }
    }

    @Override
    public boolean canWrite(StudioFile file) throws Exception {
        return fileManager.canWrite(file.getAbsolutePath());
    }

    @Override
    public boolean exists(String path) throws Exception {
        Assert.notNullNorBlank(path, "Path");
        return fileManager.exists(path);
    }

    @Override
    public boolean isDirectory(String path) throws Exception {
        Assert.notNullNorBlank(path, "Path");
        return fileManager.isDirectory(path);
    }

    @Override
    public InputStream getInputStream(String path) throws Exception {
        Assert.notNullNorBlank(path, "Path");
        return fileManager.getInputStream(path);
    }

    @Override
    public OutputStream getOutputStream(String path) throws Exception {
        Assert.notNullNorBlank(path, "Path");
        return fileManager.getOutputStream(path);
    }

    @Override
    public void download(String serverPath, String localPath) throws Exception {
        Assert.notNull(serverPath, "Server Path");
        debug(":: download [START] ::");
        debug("\tserverPath=" + serverPath + ", localPath=" + localPath);

        // Relative local paths are resolved against this directory; canonicalization below removes
        // "." and ".." segments.
        String clientHomePath = LocalSystem.getDataSpiderHomeDir();

        DSFile dsFile = fileManager.getFileFor(serverPath);
        Assert.notNull(dsFile, "Server File");

        // A null or empty localPath downloads into the home directory itself.
        if (localPath != null && !localPath.equals("")) {
            File specifiedLocalFile = new File(localPath);
            File localFile = null;
            if (specifiedLocalFile.isAbsolute()) {
                localFile = specifiedLocalFile.getCanonicalFile();
            } else {
                localFile = new File(clientHomePath, localPath).getCanonicalFile();            
            }
            Assert.notNull(localFile, "LocalPath");
            doDownload(dsFile, localFile);
        } else {
            File localFile = new File(clientHomePath).getCanonicalFile();
            Assert.notNull(localFile, "Local File");
            doDownload(dsFile, localFile);
        }
        debug(":: download [END] ::");
    }

    @Override
    public void upload(String localPath, String serverPath) throws Exception {
        Assert.notNull(localPath, "Local Path");
        debug(":: upload [START] ::");
        debug("\tlocalPath=" + localPath + ", serverPath=" + serverPath);

        String clientHomePath = LocalSystem.getDataSpiderHomeDir();

        File specifiedLocalFile = new File(localPath);
        File localFile = null;
        if (specifiedLocalFile.isAbsolute()) {
            localFile = specifiedLocalFile.getCanonicalFile();
        } else {
            localFile = new File(clientHomePath, localPath).getCanonicalFile();            
        }

        // A null serverPath uploads into the current server directory.
        if (serverPath == null) {
            String dsFilePath = pwd().getAbsolutePath();
            Assert.notNull(dsFilePath, "ServerPath");
            doUpload(localFile, dsFilePath);
        } else {
            if(FilePath.isAbsolutePath(serverPath)) {
                debug("ServerPath is absolute path.");
                Assert.notNull(serverPath, "ServerPath");
                doUpload(localFile, serverPath);
            } else {
                debug("ServerPath is relative path.");
                String dsFilePath = pwd().getAbsolutePath() + FilePath.SEPARATOR
                        + serverPath;
    
                // A single-segment relative name other than "." combined with a local directory is
                // treated as the target directory itself. It is created if missing and the local
                // children go straight into it, so upload("/tmp/data", "backup") puts a.txt at
                // <pwd>/backup/a.txt, not <pwd>/backup/data/a.txt.
                if (!serverPath.equals(".")
                        && serverPath.indexOf(FilePath.SEPARATOR) < 0
                        && localFile.isDirectory()) {
                    if (!exists(serverPath)) {
                        debug("\tcreating " + serverPath + " ..");
                        fileManager.mkdir(serverPath, false);
                        debug("\t" + serverPath + " directory is created.");
                    }
    
                    File[] localChildFiles = localFile.listFiles();
                    for (int i = 0; i < localChildFiles.length; i++) {
                        doUpload(localChildFiles[i], dsFilePath);
                    }
                } else {
                    // Otherwise doUpload adds the local directory's own name under dsFilePath, or
                    // writes a file to dsFilePath.
                    doUpload(localFile, dsFilePath);
                }
            }
        }
        debug(":: upload [END] ::");
    }

    /**
     * Only valid when the proxy was built without server-local mode, because only then does the
     * field hold the FileManager itself.
     */
    public FileManager getFileManager() {
        if (serverLocalFileOperation) {
            throw new IllegalStateException(
                    "getFileManager() is not supported for server local file operation.");
        }
        return (FileManager)fileManager;
    }

    /**
     * Examples: "/a/b" gives "/a" and "/a" gives "/" because the separator is at index 0. The
     * argument is expected to contain a separator.
     */
    private static String getParentPath(String absolutePath) {
        Assert.notNull(absolutePath, "Path");
        int index = absolutePath.lastIndexOf(FilePath.SEPARATOR);
        if (index == 0) {
            return "/";
        } else {
            return absolutePath.substring(0, index);
        }
    }

    /**
     * Absolute paths under the parent of the current directory are cut to the part below it. With
     * pwd /p/q the prefix is "/p/", so "/p/q/new.txt" is checked as "q/new.txt". Other absolute
     * paths and all relative paths are checked whole by FilePath.checkValidFileName.
     */
    private void checkValidFileName(String newPath) throws Exception {
        String newName = null;
        if (FilePath.isAbsolutePath(newPath)) {
            String parentPath = getParentPath(pwd().getAbsolutePath()) + "/";
            if (newPath.startsWith(parentPath)) {
                newName = newPath.substring(parentPath.length());
            } else {
                newName = newPath;
            }
        } else {
            newName = newPath;
        }
        FilePath.checkValidFileName(newName);
    }

    /**
     * A server directory becomes a child of localFile named after it, e.g. /srv/dir into /home/x
     * yields /home/x/dir, and its entries recurse into that child. A server file is written either
     * into localFile, if that is a directory, or to localFile itself.
     */
    private void doDownload(DSFile dsFile, File localFile) throws Exception {
        if (dsFile.isDirectory()) {
            if (!localFile.exists()) {
                localFile.mkdirs();
            }
            debug("	DSFile is a directory.");
            // If mkdir fails only a debug line is written; the recursion still targets this child
            // path.
            File localChildFile = new File(localFile, dsFile.getName()).getCanonicalFile();
            if (!localChildFile.exists()) {
                debug("	creating " + localChildFile.getName() + " ...");
                if (localChildFile.mkdir()) {
                    debug("	" + localChildFile.getName() + " directory is created.");
                } else {
                    debug("	" + localFile.getName()	+ " directory could not be created.");
                }
            }

            DSFile[] dsFiles = fileManager.listFiles(dsFile.getAbsolutePath());
            for (int i = 0; i < dsFiles.length; i++) {
                // The "." and ".." entries are skipped so the recursion does not revisit the same
                // directory or climb to its parent.
                if (dsFiles[i].getName().equals(".")
                        || dsFiles[i].getName().equals("..")) {
                    continue;
                }
                doDownload(dsFiles[i], localChildFile);
            }

        } else { // file
            debug("	DSFile is a file");
            if (localFile.isDirectory()) {
                // A file downloaded into an existing directory keeps its server name; otherwise
                // localFile is the target file name and FileOutputStream overwrites it.
                localFile = new File(localFile, dsFile.getName()).getCanonicalFile();
            }
            debug("	LocalFile is " + localFile.getName());

            File localParentFile = localFile.getParentFile();

            InputStream in = null;
            try {
                debug("downloading " + dsFile.getAbsolutePath() + " to "
                        + localParentFile.getAbsolutePath() + "...");
                in = getInputStream(dsFile.getAbsolutePath());
                OutputStream out = null;
                try {
                    out = new FileOutputStream(localFile);
                    byte buf[] = new byte[1024];
                    int size;
                    // Copying stops once read returns 0 or less, i.e. -1 at end of stream. The
                    // inner finally closes the local output before the outer one closes the server
                    // input.
                    for (size = in.read(buf); size > 0; size = in.read(buf)) {
                        out.write(buf, 0, size);
                    }
                    out.flush();
                    debug("download complete");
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

    /**
     * A local directory becomes serverPath/<its name>, created if absent, and its children upload
     * into that path recursively. A local file goes to serverPath, or into it when serverPath is
     * an existing directory.
     */
    private void doUpload(File localFile, String serverPath) throws Exception {
        if (localFile.isDirectory()) {
            debug("	LocalFile is a directory.");

            String serverChildPath = serverPath + FilePath.SEPARATOR
                    + localFile.getName();
            if (!exists(serverChildPath)) {
                debug("	creating " + serverChildPath + " ..");
                fileManager.mkdir(serverChildPath, false);
                debug("	" + serverChildPath + " directory is created.");
            }

            File[] localChildFiles = localFile.listFiles();
            for (int i = 0; i < localChildFiles.length; i++) {
                doUpload(localChildFiles[i], serverChildPath);
            }
            return;

        } else { // file
            debug("	LocalFile is a file");
            // Redirects the file into an existing server directory under its local name, e.g.
            // /tmp/a.txt to /work gives /work/a.txt.
            if (exists(serverPath) && isDirectory(serverPath)) {
                serverPath = serverPath + FilePath.SEPARATOR + localFile.getName();
            }
            debug("	ServerFile is " + serverPath);

            InputStream in = null;
            // The parent path is computed from the final target path and resolved through the file
            // manager for the debug output.
            String serverParentPath = getParentPath(serverPath);
            DSFile serverParentFile = fileManager.getFileFor(serverParentPath);
            debug("	ServerParentPath : " + serverParentFile.getAbsolutePath());

            try {
                debug("uploading " + localFile.getAbsolutePath() + " to "
                        + serverParentFile.getAbsolutePath() + "...");
                in = new FileInputStream(localFile);
                OutputStream out = null;
                try {
                    out = getOutputStream(serverPath);
                    byte buf[] = new byte[1024];
                    int size;
                    // The same 1024-byte loop as the download; the server output stream is closed
                    // before the local input stream.
                    for (size = in.read(buf); size > 0; size = in.read(buf)) {
                        out.write(buf, 0, size);
                    }
                    out.flush();
                    debug("upload complete");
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

    /**
     * Messages go to the Res.studio() logger only when its debug level is enabled.
     */
    private static void debug(String message) {
        if (Res.studio().isDebugEnabled()) {
            Res.studio().debug(message);
        }
    }

}
