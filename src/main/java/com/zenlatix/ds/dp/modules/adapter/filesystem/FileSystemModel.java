package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * This class is to build a FileSystem model from a file system information.
 * 
 * 
 */
class FileSystemModel {

    private final String fileType;

    private final String path;

    private final String name;

    private final byte[] data;

    private final OperationContext context;

    private final FileManager fm;

    /**
     * Constructor for directory type file.
     * 
     * @param fileType file type
     * @param path file path
     * @param name file name
     * @param ctx operation context
     * @throws Exception unexpected.
     */
    private FileSystemModel(String fileType, String path, String name, OperationContext ctx)
            throws Exception {
        // The five-argument constructor runs first, so the FileManager proxy is fetched before the
        // type is checked, and a directory model always has null data.
        this(fileType, path, name, null, ctx);
        // Any type other than "directory" is rejected, even though the fields are already set by
        // then.
        if (!"directory".equals(fileType)) //$NON-NLS-1$
            throw new IllegalArgumentException(Messages.getString("FileSystemModel.0",//$NON-NLS-1$
                    new String[] {"directory", fileType})); //$NON-NLS-1$
    }

    /**
     * Constructor for file type.
     * 
     * @param fileType file type
     * @param path file path
     * @param name file name
     * @param data file data
     * @param ctx operation context
     * @throws Exception unexpected.
     */
    private FileSystemModel(String fileType, String path, String name, byte[] data,
            OperationContext ctx) throws Exception {
        this.fileType = fileType;
        this.path = path;
        this.name = name;
        this.data = data;
        this.context = ctx;
        fm = ctx.getProxy(FileManager.class);
    }

    /**
     * Returns file type.
     * 
     * @return file type
     */
    String getFileType() {
        return this.fileType;
    }

    /**
     * Returns file path.
     * 
     * @return file path
     */
    String getPath() {
        return this.path;
    }

    /**
     * Returns file name.
     * 
     * @return file name
     */
    String getName() {
        return this.name;
    }

    /**
     * Returns file data.
     * 
     * @return file data
     */
    byte[] getData() {
        return this.data;
    }

    /**
     * Write model to a file specified contanied by moedl into the backend.
     * 
     * @throws Exception unexpected.
     */
    void write() throws Exception {
        // fm comes from the context proxy in the constructor; a missing proxy fails here rather
        // than on first use.
        Assert.notNull(fm, "FileManager cannot be null.");//$NON-NLS-1$
        if ("directory".equals(fileType)) {//$NON-NLS-1$
            // An existing directory counts as success and nothing is changed; an existing
            // non-directory at the same path fails instead.
            if (fm.exists(this.path)) {
                if (!fm.isDirectory(this.path)) {
                    throw new FileIsNotDirectoryException(this.path);
                }
                context.log().finest(
                    Messages.getString("FileSystemModel.3", new String[] {this.path}));
                return;
            }
            if (context.log().isDebugEnabled()) {
                context.log().debug(
                    Messages.getString("FileSystemModel.4", new String[] {this.path}));
            }
            fm.mkdir(this.path, true);
            context.log().finest(
                Messages.getString("FileSystemModel.5", new String[] {this.path}));
            return;
        }
        // The parent is resolved and created before the data check, so a file row with null data
        // still leaves its parent directory in place.
        String parentPath = getParentPath(path);
        if (this.path != null && !fm.exists(parentPath)) {
            fm.mkdir(parentPath, true);
            context.log().finest(
                Messages.getString("FileSystemModel.6", new String[] {this.path}));
        }
        // Null data is only warned about and nothing is written; an empty array still opens the
        // output and writes zero bytes.
        if (data == null) {
            context.log().fwarn(Messages.getString("FileSystemModel.7", new String[] {this.path}));
            return;
        }
        OutputStream out = null;
        try {
            if (context.log().isDebugEnabled()) {
                context.log().debug(
                        Messages.getString("FileSystemModel.8", new String[] {this.path}));
            }
            out = new BufferedOutputStream(fm.getOutputStream(this.path));
            out.write(data, 0, data.length);
            out.flush();
            context.log().finest(
                Messages.getString("FileSystemModel.9", new String[] {this.path}));
        } finally {
            if (out != null)
                out.close();
        }
    }

    /**
     * Example, with a separator of "/": "/a/b/c.txt" gives "/a/b", "/c.txt" gives "", and "c.txt"
     * gives null.
     */
    private static final String getParentPath(String path) {
        if (path == null)
            return null;
        int index = path.lastIndexOf(FilePath.SEPARATOR);
        if (index != -1)
            return path.substring(0, index);
        return null;
    }

    /**
     * Columns are read by position: 0 file type, 1 path, 2 name and 3 data. This matches the
     * column order built by GetFileSystemDataOperation.createSchema. A record with fewer than four
     * columns cannot be read.
     */
    static final FileSystemModel createFileSystemModel(String baseDirectory, Row record,
            OperationContext ctx) throws Exception {
        Assert.notNull(baseDirectory, "Base Directory cannot be null.");//$NON-NLS-1$
        Assert.notNull(record, "Record cannot be null.");//$NON-NLS-1$
        Column fileTypeColumn = record.getColumn(0);
        Column pathColumn = record.getColumn(1);
        Column nameColumn = record.getColumn(2);
        Column dataColumn = record.getColumn(3);

        String fileType = fileTypeColumn.getStringValue();
        String pathValue = pathColumn.getStringValue();
        // A relative path is resolved under baseDirectory; isAbsolutePath throws on a null path
        // value.
        String path =
                FileSystemUtil.isAbsolutePath(pathValue) ? pathValue : FileSystemUtil
                        .concatPathName(baseDirectory, pathValue);
        String name = nameColumn.getStringValue();
        byte[] data = dataColumn.getByteArrayValue();
        // The type match is exact and case-sensitive; for a directory the data column is read but
        // dropped.
        if ("file".equals(fileType)) {//$NON-NLS-1$
            return new FileSystemModel(fileType, path, name, data, ctx);
        } else if ("directory".equals(fileType)) {//$NON-NLS-1$
            return new FileSystemModel(fileType, path, name, ctx);
        }
        throw new InvalidFileTypeException(fileType);
    }
}
