/*
 * Turns file system walk callbacks into table rows. startOfFileSystem and endOfFileSystem bracket
 * the whole build, and each startOfDirectory or startOfFile opens a four-column row of kind, path,
 * name and content that the matching endOfDirectory or endOfFile closes. Directories, and files
 * reported without a stream, get a null content column, while the stream variant stores the file's
 * bytes. A running count of opened rows is kept for getCount.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;

/**
 * This class is to build a table model from file system structure.
 * 
 * 
 */
class FileSystem2TableModel implements FileSystemParserHandler {

    private final TableDataBuilder builder;

    private final OperationContext context;

    /**
     * Incremented once per opened row, for directories and files alike, and never reset, so one
     * instance counts one walk.
     */
    private int count;

    /**
     * Constructor of this class.
     * 
     * @param builder dataset builder
     * @param context operation context
     * @throws Exception unexpected.
     */
    FileSystem2TableModel(TableDataBuilder builder, OperationContext context) throws Exception {
        Assert.notNull(builder, "builder"); //$NON-NLS-1$
        this.builder = builder;
        this.context = context;
    }

    /**
     * @see com.zenlatix.ds.dp.modules.adapter.filesystem.FileSystemParserHandler#startOfFileSystem()
     */
    public void startOfFileSystem() throws Exception {
        builder.startConstruction();
    }

    /**
     * @see com.zenlatix.ds.dp.modules.adapter.filesystem.FileSystemParserHandler#endOfFileSystem()
     */
    public void endOfFileSystem() throws Exception {
        builder.endConstruction();
    }

    /**
     * @see com.zenlatix.ds.dp.modules.adapter.filesystem.FileSystemParserHandler#startOfDirectory(java.lang.String,
     *      java.lang.String)
     */
    public void startOfDirectory(String name, String path) throws Exception {
        // Only name is asserted here, so path may be null and is then written as a null path
        // column.
        Assert.notNull(name, "name"); //$NON-NLS-1$
        // The row stays open until endOfDirectory calls endRow, so the two calls must come in
        // pairs.
        builder.startRow();
        builder.column("directory"); //$NON-NLS-1$
        builder.column(path);
        builder.column(name);
        // A directory has no content, so the fourth column is null and every row keeps four
        // columns.
        builder.column(null);

        // The guard stops message lookups and formatting from running when debug logging is off.
        if (context.log().isDebugEnabled()) {
            context.log().debug(Messages.getString("FileSystem2TableModel.2")); //$NON-NLS-1$
            context.log().debug(Messages.getString("FileSystem2TableModel.3", new String[] {path})); //$NON-NLS-1$
            context.log().debug(Messages.getString("FileSystem2TableModel.4", new String[] {name})); //$NON-NLS-1$
        }
        count++;
    }

    /**
     * @see com.zenlatix.ds.dp.modules.adapter.filesystem.FileSystemParserHandler#endOfDirectory()
     */
    public void endOfDirectory() throws Exception {
        builder.endRow();
    }

    /**
     * @see com.zenlatix.ds.dp.modules.adapter.filesystem.FileSystemParserHandler#startOfFile(java.lang.String,
     *      java.lang.String)
     */
    public void startOfFile(String name, String path) throws Exception {
        Assert.notNull(name, "name"); //$NON-NLS-1$
        Assert.notNull(path, "path"); //$NON-NLS-1$
        builder.startRow();
        builder.column("file"); //$NON-NLS-1$
        builder.column(path);
        builder.column(name);
        // This variant has no stream, so the content column is null, as it is for a directory.
        builder.column(null);
        if (context.log().isDebugEnabled()) {
            context.log().debug(Messages.getString("FileSystem2TableModel.7")); //$NON-NLS-1$
            context.log().debug(Messages.getString("FileSystem2TableModel.1", new String[] {path})); //$NON-NLS-1$
            context.log().debug(Messages.getString("FileSystem2TableModel.9", new String[] {name})); //$NON-NLS-1$
        }
        count++;
    }

    /**
     * @see com.zenlatix.ds.dp.modules.adapter.filesystem.FileSystemParserHandler#startOfFile(java.lang.String,
     *      java.lang.String, java.io.InputStream)
     */
    public void startOfFile(String name, String path, InputStream inputStream) throws Exception {
        Assert.notNull(name, "name"); //$NON-NLS-1$
        Assert.notNull(path, "path"); //$NON-NLS-1$
        builder.startRow();
        builder.column("file"); //$NON-NLS-1$
        builder.column(path);
        builder.column(name);
        // Reads the whole stream into memory so the file becomes the content column, and each file
        // costs its full size in heap.
        byte[] data = StreamUtil.toByteArray(inputStream);
        builder.column(data);
        if (context.log().isDebugEnabled()) {
            context.log().debug(Messages.getString("FileSystem2TableModel.12")); //$NON-NLS-1$
            context.log().debug(Messages.getString("FileSystem2TableModel.13", new String[] {path})); //$NON-NLS-1$
            context.log().debug(Messages.getString("FileSystem2TableModel.14", new String[] {name})); //$NON-NLS-1$
        }
        count++;
    }

    /**
     * @see com.zenlatix.ds.dp.modules.adapter.filesystem.FileSystemParserHandler#endOfFile()
     */
    public void endOfFile() throws Exception {
        // Closes the row opened by either startOfFile variant.
        builder.endRow();
    }

    /**
     * Returns counts of record.
     * 
     * @return The counts of records
     */
    int getCount() {
        // Counts rows opened, not rows closed, so a walk that fails partway through a row still
        // counts that row.
        return count;
    }
}
