/*
 * Builds an FTPSchema listing of remote paths without transferring any data. DIR_OPTION picks a
 * flat or recursive listing, and DATE_OPTION decides whether entries carry dates; both are read
 * once for the whole run. Each PATH_CONFIG row's remote path is listed through
 * RemotePathname.getFileInfoList, and each surviving entry is recorded as a directory or a file.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.DateOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.DirectoryOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * ファイルリストを取得するクラスです。
 */
public class RetrieveListExecutorCompat232 extends GetFTPDataExecutor {

    /**
     * インスタンスを生成します。
     */
    public RetrieveListExecutorCompat232(
        FTPClient client,
        OperationContext context,
        OperationConfiguration conf,
        FTPSchemaConfiguration schemaConfiguration) {
        super(client, context, conf, schemaConfiguration);
    }

    /**
     * ファイルリストを取得します。
     */
    public FTPSchema execute(boolean isGet, LoggingContext log) throws Exception {
        String dirOptionValue = conf.getValue("DIR_OPTION").toString();
        String dateOptionValue = conf.getValue("DATE_OPTION").toString();
        // A negative value means the option was not recognized, and the loop below replaces it
        // with SPECIFIED_ONLY.
        int directoryOption = DirectoryOption.getDirectoryOption(dirOptionValue);
        boolean needDateInfo = DateOption.needDateInfo(dateOptionValue);

        // Unlike the 150-series executors, the schema here is also given the schema configuration.
        FTPSchema schema = new FTPSchema(getRemoteHost(), getPortNumber(), getUserName(), getSchemaConfiguration());

        for (int n = 0, length = getRowIndex(); n < length; n++) {

            RemotePathname remotePath = new RemotePathname(getClient(), conf.getTable("PATH_CONFIG").getValue(n, "REMOTE_PATH").toString());
            if (directoryOption < 0) {
                directoryOption = DirectoryOption.SPECIFIED_ONLY;
            }
            // Any non-negative value other than the two handled ones stops the run with an
            // AssertionException.
            switch (directoryOption) {

                case DirectoryOption.SPECIFIED_ONLY:
                    getFileList(schema, remotePath, false, needDateInfo, log);
                    break;
                case DirectoryOption.RECURSIVE:
                    getFileList(schema, remotePath, true, needDateInfo, log);
                    break;
                default:
                    throw new AssertionException("not support directory operation value : " + directoryOption);
            }
        }

        return schema;
    }

    /**
     * A plain file path forces a non-recursive listing and is marked so that an empty result
     * throws NO_SUCH_FILE_OR_DIRECTORY. A directory, or a wildcard mask matching nothing, simply
     * adds no entries.
     */
    private void getFileList(FTPSchema schema, RemotePathname remotePath, boolean recursive, boolean needDateInfo, LoggingContext log) throws Exception {

        Assert.notNull(remotePath, "remotePath");

        boolean isFile = false;

        if ((remotePath.isDirectory(log)) || (remotePath.hasWildcard())) {
            // nothing to do.
        } else {
            recursive = false;
            isFile = true;
        }
        CompatFileInfo[] list = remotePath.getFileInfoList(recursive, needDateInfo, log);

        if (isFile && (list.length == 0)) {
            throw new FTPException(Constants.getString(LocalKeys.NO_SUCH_FILE_OR_DIRECTORY.toString(), new String[] {
                remotePath.getPathname()
            }));
        }
        for (int i = 0, max = list.length; i < max; i++) {

            // Skips the . and .. entries and any type the parser marks as unsupported.
            if ((list[i].isCurrentDirectory()) || (list[i].isParentDirectory()) || (!list[i].isSupportFileType())) {
                continue;
            }
            if (list[i].isDirectory()) {
                // Directories are recorded with size -1, since only files carry a size.
                schema.addPathname(list[i].getAbsolutePath(), FTPSchema.SchemaConstants.DIRECTORY.toString(), -1L, list[i].getDate());
            } else {
                schema.addPathname(list[i].getAbsolutePath(), FTPSchema.SchemaConstants.FILE.toString(), list[i].getSize(), list[i].getDate());
            }
        }
    }
}
