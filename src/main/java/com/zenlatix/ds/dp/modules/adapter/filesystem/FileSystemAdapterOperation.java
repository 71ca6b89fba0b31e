/*
 * Base for file system operations that keeps a target directory recoverable. begin copies an
 * existing target tree into a uniquely named directory under the system temporary directory,
 * commit deletes that copy, and rollback copies it back over the target and then deletes it. The
 * same steps are offered both as protected template methods and through a private
 * TransactionResource inner class, and both share the targetDirName and tempDirName fields.
 * Construction reads the target directory from the configuration and a disable-check flag from an
 * optional properties resource; a blank target directory makes construction fail.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.CopyOption;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.TransactionResource;

import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

/**
 * Abstract Operation of this adapter. This class provides functionality to access and manipulate file/directory in local file system that this
 * adapter module connected.
 * 
 * 
 */
public abstract class FileSystemAdapterOperation extends FileAdapterOperation {

    private static final String KEY_DISABLE_CHECK_TARGET_DIRECTORY =
            "disable.check.target.directory"; //$NON-NLS-1$

    /**
     * Read once in the constructor from META-INF/adapter.properties. It is false when the resource
     * or the key is absent, or when reading fails.
     */
    private final boolean disableCheckTargetDirectory;

    private final FileManager manager;

    private final OperationContext context;

    private final OperationConfiguration conf;

    /**
     * Set only by init from the TARGET_DIR property and not changed anywhere else in this class.
     */
    private String targetDirName;

    /**
     * Starts equal to targetDirName. begin replaces it with a temporary path only when the target
     * exists, and the protected commit uses that equality to tell whether a copy was made.
     */
    private String tempDirName;

    /**
     * Stored and returned only; nothing in this class reads it to change behaviour.
     */
    private boolean isReadOnly;

    private String tempTargetDirName;

    /**
     * Constructor of this class.
     * 
     * @param con file connection for this adapter
     * @param context operation context
     * @param conf Operation configuration.
     * @throws Exception unexpected.
     */
    FileSystemAdapterOperation(FileConnection con, OperationContext context,
            OperationConfiguration conf) throws Exception {
        super(con, context);

        this.context = context;
        this.conf = conf;
        // Every file operation here goes through this FileManager, so it must be obtained before
        // init or any copy runs.
        this.manager = context.getProxy(FileManager.class);
        // Must come after the context field is assigned, because getDisableCheckTargetDirectory
        // reaches the class loader through getContext.
        disableCheckTargetDirectory = getDisableCheckTargetDirectory();
        // init is public and called from the constructor, so a subclass override runs before that
        // subclass's own fields are initialised.
        init();
    }

    /**
     * Returns Operation configuration. This value is related with operation of a component.
     * 
     * @return value of Operation configuration
     */
    protected final OperationConfiguration getConf() {
        return this.conf;
    }

    /**
     * Returns file system manager.
     * 
     * @return file system manager
     */
    protected final FileManager getFileManager() {
        return this.manager;
    }

    /**
     * Returns operation context
     * 
     * @return operation context
     */
    protected final OperationContext getContext() {
        return this.context;
    }

    /**
     * {@inheritDoc}
     */
    protected final boolean disableCheckTargetDirectory() {
        return disableCheckTargetDirectory;
    }

    /**
     * {@inheritDoc}
     */
    public void init() throws Exception {
        this.targetDirName =
                this.conf.getValue(FileSystemPropertyKey.TARGET_DIR.getName()).toString();
        // Defaulting the temporary name to the target means the protected commit deletes nothing
        // when begin made no copy.
        tempDirName = this.targetDirName;
        // A value of only spaces counts as unspecified: "  " trims to "" and throws
        // InvalidPropertyConfigurationException naming TARGET_DIR.
        if (this.targetDirName == null || this.targetDirName.trim().equals("")) { //$NON-NLS-1$
            throw new InvalidPropertyConfigurationException(
                FileSystemI18N
                    .getString(LocalKeys.INVALID_PROPERTY_EXCEPTION_TARGET_DIR_NOT_SPECIFIED,
                        new Object[] {FileSystemPropertyKey.TARGET_DIR.getName()}));
        }
    }

    public String getTargetDirName() {
        return targetDirName;
    }

    public String getTempDirName() {
        return tempDirName;
    }

    boolean isReadOnly() {
        return isReadOnly;
    }

    void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    /**
     * Recursivly copy directory/file structure.
     * 
     * @param srcDir source directory name
     * @param destDir destination directory name
     * @throws Exception unexpected.
     */
    void copyTo(String srcDir, String destDir) throws Exception {
        Assert.notNull(srcDir, "srcDir"); //$NON-NLS-1$
        Assert.notNull(destDir, "destDir"); //$NON-NLS-1$
        // Creates the destination first so the copies below have a directory to land in.
        if (!manager.exists(destDir)) {
            manager.mkdir(destDir, true);
        }
        String[] fileNames = manager.listNames(srcDir);
        for (int i = 0, length = fileNames.length; i < length; i++) {
            // The . and .. entries are skipped by their trimmed name, since following them would
            // reach the directory itself or its parent.
            if (!fileNames[i].trim().equals("..") && !fileNames[i].trim().equals(".")) {
                String src = FileSystemUtil.concatPathName(srcDir, fileNames[i]);
                String dest = FileSystemUtil.concatPathName(destDir, fileNames[i]);
                context.log().debug(
                    FileSystemI18N.getString(LocalKeys.MSG_COPY_FILE, new Object[] {src, dest}));

                CopyOption cpOption = new CopyOption();
                // Overwrite is set so that an existing file at the destination, such as one from
                // an earlier copy, is replaced.
                cpOption.setOverwrite(true);
                manager.cp(src, dest, cpOption);
                // The source timestamp is read after the copy and written onto the destination, so
                // the copy keeps the original modification time.
                long lastModified = manager.getLastModified(src);
                context.log().debug(
                    FileSystemI18N
                        .getString(LocalKeys.MSG_GET_LAST_MODIFIED, new Object[] {src,
                            new Date(lastModified)}));
                context.log().debug(
                    FileSystemI18N.getString(LocalKeys.MSG_SET_LAST_MODIFIED, new Object[] {dest,
                        new Date(lastModified)}));
                manager.setLastModified(dest, lastModified);
            }
        }
        // A second listing drives the recursion: every name other than . and .. is passed to
        // copyTo again as a source and destination pair.
        String[] dirNames = manager.listNames(srcDir);
        for (int i = 0, length = dirNames.length; i < length; i++) {
            if (!dirNames[i].trim().equals("..") && !dirNames[i].trim().equals("."))
                copyTo(FileSystemUtil.concatPathName(srcDir, dirNames[i]),
                    FileSystemUtil.concatPathName(destDir, dirNames[i]));
        }
    }

    /**
     * Walks the srcDir tree only for its shape. For each non-directory entry, it copies the
     * same-named file from orgDir, if one is there, into the matching place under destDir, so
     * orgDir is searched flat by name at every depth.
     */
    private void copyTo(String srcDir, String destDir, String orgDir) throws Exception {
        Assert.notNull(srcDir, "srcDir"); //$NON-NLS-1$
        Assert.notNull(destDir, "destDir"); //$NON-NLS-1$
        Assert.notNull(orgDir, "orgDir"); //$NON-NLS-1$
        if (!manager.exists(destDir)) {
            manager.mkdir(destDir, true);
        }
        DSFile[] fileNames = manager.listFiles(srcDir);
        for (int i = 0, length = fileNames.length; i < length; i++) {
            // Directories are handled in the second pass. Here only plain entries are considered,
            // and entries absent from orgDir are skipped without error.
            if (!fileNames[i].isDirectory()) {
                String orgFile = FileSystemUtil.concatPathName(orgDir, fileNames[i].getName());
                if (manager.exists(orgFile)) {
                    String destFile =
                            FileSystemUtil.concatPathName(destDir, fileNames[i].getName());
                    context.log().debug(
                        FileSystemI18N
                            .getString(LocalKeys.MSG_COPY_FILE, new Object[] {orgFile, destFile}));
                    // This cp call passes no CopyOption, unlike the public copyTo, which asks for
                    // overwrite.
                    manager.cp(orgFile, destFile);
                    long lastModified = manager.getLastModified(orgFile);
                    context.log().debug(
                        FileSystemI18N.getString(LocalKeys.MSG_GET_LAST_MODIFIED, new Object[] {
                            orgFile, new Date(lastModified)}));
                    context.log().debug(
                        FileSystemI18N.getString(LocalKeys.MSG_SET_LAST_MODIFIED, new Object[] {
                            destFile, new Date(lastModified)}));
                    manager.setLastModified(destFile, lastModified);
                }
            }
        }
        DSFile[] dirNames = manager.listFiles(srcDir);
        for (int i = 0, length = dirNames.length; i < length; i++) {
            if (!dirNames[i].getName().trim().equals("..")
                    && !dirNames[i].getName().trim().equals(".")) {
                // The same orgDir is passed down unchanged, so a file x.txt two levels down is
                // still looked up as orgDir joined with x.txt.
                if (dirNames[i].isDirectory()) {
                    copyTo(FileSystemUtil.concatPathName(srcDir, dirNames[i].getName()),
                        FileSystemUtil.concatPathName(destDir, dirNames[i].getName()), orgDir);
                }
            }
        }
    }

    private String createTemporaryDirectoryName(String uniqStr) throws Exception {
        Assert.notNull(uniqStr, "uniqStr"); //$NON-NLS-1$
        // Joins the local temporary directory with the given unique string; begin passes
        // GID.nextID() so each run gets its own directory name.
        return FileSystemUtil.concatPathName(LocalSystem.getTmpDir(), uniqStr);
    }

    /**
     * {@inheritDoc}
     */
    protected void begin() throws Exception {

        // No copy is made for a target that does not exist yet, which leaves tempDirName equal to
        // targetDirName.
        if (manager.exists(targetDirName)) {
            tempDirName = createTemporaryDirectoryName(GID.nextID());
            copyTo(targetDirName, tempDirName);
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void commit() throws Exception {

        // Deletes the backup only when begin replaced tempDirName; string equality, not file
        // existence, decides.
        if (!tempDirName.equals(targetDirName)) {
            manager.rm(tempDirName, createRemoveOption());
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void rollBack() throws Exception {

        // Copies the backup back over the target with overwrite, then removes the backup
        // recursively and forcibly.
        if (manager.exists(tempDirName)) {
            copyTo(tempDirName, targetDirName);
            context.log().debug(
                FileSystemI18N.getString(LocalKeys.MSG_DELETE_DIRECTORY, new Object[] {tempDirName}));
            manager.rm(tempDirName, createRemoveOption());
        }
    }

    private RemoveOption createRemoveOption() {
        RemoveOption rmOption = new RemoveOption();
        // Recursive and forced removal takes out a whole backup tree in one call.
        rmOption.setRecursive(true);
        rmOption.setForce(true);
        return rmOption;
    }

    /**
     * This class is that begin(), commit() and rollback are 
     * divided into Resource.
     * 
     */
    private class FileSystemAdapterTransactionResource implements TransactionResource {

        /**
         * @see com.zenlatix.ds.dp.spi.TransactionResource#begin()
         */
        public void begin() throws Exception {

            // Same backup step as the protected begin, and it writes the shared tempDirName field
            // of the enclosing operation.
            if (manager.exists(targetDirName)) {
                tempDirName = createTemporaryDirectoryName(GID.nextID());
                copyTo(targetDirName, tempDirName);
            }
        }

        /**
         * @see com.zenlatix.ds.dp.spi.TransactionResource#commit()
         */
        public boolean commit() throws Exception {

            // Unlike the protected commit, this checks whether tempDirName exists rather than
            // comparing it with targetDirName.
            if (manager.exists(tempDirName)) {
                context.log().debug(
                    FileSystemI18N.getString(LocalKeys.MSG_DELETE_DIRECTORY,
                        new Object[] {tempDirName}));
                manager.rm(tempDirName, createRemoveOption());
            }
            // Always returns false, on both the delete path and the no-op path.
            return false;
        }

        /**
         * @see com.zenlatix.ds.dp.spi.TransactionResource#rollback()
         */
        public boolean rollback() throws Exception {
            if (manager.exists(tempDirName)) {
                copyTo(tempDirName, targetDirName);
                context.log().debug(
                    FileSystemI18N.getString(LocalKeys.MSG_DELETE_DIRECTORY,
                        new Object[] {tempDirName}));
                manager.rm(tempDirName, createRemoveOption());
            }
            // Always returns false, whether or not a backup was restored.
            return false;
        }
    }

    private boolean getDisableCheckTargetDirectory() {
        try {
            // The context's class loader decides which META-INF/adapter.properties is found.
            ClassLoader classLoader = getContext().getClassLoader();
            InputStream in = null;
            try {
                in = classLoader.getResourceAsStream("META-INF/adapter.properties"); //$NON-NLS-1$
                if (in != null) {
                    Properties adapterProperties = new Properties();
                    adapterProperties.load(in);
                    String disableCheckTargetDirectoryValue =
                            adapterProperties
                                .getProperty(KEY_DISABLE_CHECK_TARGET_DIRECTORY);
                    // parseBoolean gives true only for "true" in any letter case; a missing key
                    // gives null and so false.
                    return Boolean.parseBoolean(disableCheckTargetDirectoryValue);
                }
                return false;
            } finally {
                // Closing in finally releases the stream even when load throws.
                if (in != null) {
                    in.close();
                }
            }
        } catch (Throwable t) {
            // Any failure, including an error on close, falls back to false, so this optional
            // setting never stops construction.
            return false;
        }
    }

}
