/*
 * Reads a directory tree into output data, choosing between two pipelines per configuration. The
 * default pipeline checks the target, runs FileSystemParser with a FileSystem2TableModel handler,
 * and returns table data plus a count. The compatibility pipeline runs CompatFileSystemParser with
 * a FileSystem2XML handler and returns XML plus the file path. getOutput declares the matching
 * output constraints, attaching the four-column table schema only outside compatibility mode. Both
 * pipelines take the file manager, configuration, context and target directory from the
 * FileSystemAdapterOperation base.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.PathIsNotAbsoluteException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.modules.adapter.filesystem.compat.CompatFileSystemParser;
import com.zenlatix.ds.dp.modules.adapter.filesystem.compat.FileSystem2XML;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.HashMap;
import java.util.Map;

class GetFileSystemDataOperation extends FileSystemAdapterOperation {
    /**
     * Large-data choice read once at construction; the compatibility pipeline uses it, while
     * getData recomputes its own copy.
     */
    private final boolean largeData;

    /**
     * Read from the COMPATIBILITY configuration value with false as the default, and fixed for the
     * life of the operation.
     */
    private final boolean compatibility;

    /**
     * Always returns two constraints, the XML output and the count; whether a schema is attached
     * is decided with CompatibilityUtil on the configuration.
     */
    static OutputValueConstraint[] getOutput(OperationConfiguration conf)
            throws Exception {
        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        IntegerOutput count = IOConstraint.createCountOutputConstraint();
        if (!CompatibilityUtil.isCompatibility(conf)) {
            output.setSchema(createSchema());
        }
        return new OutputValueConstraint[] { output, count };
    }

    /**
     * Columns appear in the order filetype, path, name, data, matching the four entries of
     * columnTypes in getData.
     */
    private static final String createSchema() {
        TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
        schemaGenerator.addStringColumn(FileSystemSchemaConstants.FILE_TYPE);
        schemaGenerator.addStringColumn(FileSystemSchemaConstants.PATH);
        schemaGenerator.addStringColumn(FileSystemSchemaConstants.NAME);
        schemaGenerator.addByteArrayColumn(FileSystemSchemaConstants.DATA);
        return schemaGenerator.generateXMLSchema();
    }

    GetFileSystemDataOperation(FileConnection con, OperationContext context,
            OperationConfiguration conf) throws Exception {
        super(con, context, conf);

        Assert.notNull(conf, "configurator");
        Assert.notNull(context, "context");

        largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);

        compatibility = conf
                .getValue("COMPATIBILITY").toBoolean(false);
    }

    /**
     * The input map is not read; the result comes entirely from the configured target directory.
     */
    public Map execute(Map inputData) throws Exception {
        if (compatibility)
            return getDataCompat();
        else
            return getData();
    }

    private Map getData() throws Exception {
        Map ret = new HashMap();

        final FileManager fm = getFileManager();
        final OperationConfiguration conf = getConf();
        final OperationContext context = getContext();
        final String dirName = getTargetDirName();

        // The absolute-path check can be switched off through disableCheckTargetDirectory.
        // Otherwise a relative name such as "in/files" is rejected before anything is read.
        if (!disableCheckTargetDirectory() && !FileSystemUtil.isAbsolutePath(dirName)) {
            throw new PathIsNotAbsoluteException(dirName);
        }

        context.log().finest(
                FileSystemI18N.getString(LocalKeys.MSG_START_GET_DATA,
                        new Object[] { dirName }));

        // A path that does not exist passes this check; only an existing entry that is not a
        // directory is rejected.
        if (fm.exists(dirName) && !fm.isDirectory(dirName)) {
            throw new FileIsNotDirectoryException(FileSystemI18N.getString(
                    LocalKeys.MSG_FILE_IS_NOT_DIRECTORY,
                    new Object[] { dirName }));
        }
        // column types: filetype, path, name (strings) and data (byte array)
        int[] columnTypes = { 9, 9, 9, 11 };
        FileSystemParser parser = FileSystemParser.createParser(conf, context);
        boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf,
                context);

        TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(
                columnTypes, largeData);
        FileSystem2TableModel handler = new FileSystem2TableModel(builder,
                context);
        // parse drives the handler, which writes rows into builder; the builder's result is read
        // only after parse returns.
        parser.parse(handler, this, context);
        context.log().info(
                FileSystemI18N.getString(LocalKeys.MSG_GET_DATA_SUCCEEDED,
                        new Object[] { dirName }));

        // The handler's count is stored as a decimal string next to the built table under
        // main_data.
        ret.put("count", String.valueOf(handler.getCount()));
        ret.put("main_data", builder.getResult());

        return ret;
    }

    /**
     * Unlike getData, this pipeline skips the absolute-path check, returns filePath instead of
     * count, and logs a warning before rethrowing any failure.
     */
    private Map getDataCompat() throws Exception {
        Map ret = new HashMap();
        String dirName = null;
        OperationContext context = getContext();
        try {

            final FileManager fm = getFileManager();
            final OperationConfiguration conf = getConf();
            dirName = getTargetDirName();

            context.log().finest(
                    FileSystemI18N.getString(LocalKeys.MSG_START_GET_DATA,
                            new Object[] { dirName }));

            if (fm.exists(dirName) && !fm.isDirectory(dirName)) {
                throw new FileIsNotDirectoryException(FileSystemI18N.getString(
                        LocalKeys.MSG_FILE_IS_NOT_DIRECTORY,
                        new Object[] { dirName }));
            }

            XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData);
            FileSystem2XML handler = new FileSystem2XML(builder, context);
            CompatFileSystemParser parser = CompatFileSystemParser
                    .createParser(conf, context, fm);

            parser.parse(handler, this, context);

            ret.put("filePath", getFilePath());
            ret.put("main_data", builder.getResult());

            return ret;
        } catch (Exception e) {
            // dirName is still null here if getTargetDirName itself failed, so the message then
            // carries null.
            context.log().warn(
                    FileSystemI18N.getString(LocalKeys.MSG_GET_DATA_FAILED,
                            new Object[] { dirName }));
            throw e;
        }
    }

}
