/*
 * Runs the older retrieval flow with the configured force flag. For each PATH_CONFIG row it builds
 * the remote and local paths, rejects a wildcard local path, resolves the data type, and calls the
 * inherited getFileCompat150 to fill the FTPSchema. It matches RetrieveListExecutorCompat150
 * except that getForce() replaces the fixed false.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataTypeProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.PropertyConstants;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * 対象ファイルおよび内容を取得するクラスです。
 */
public class RetrieveListWithDataExecutorCompat150 extends GetFTPDataExecutor {

    /**
     * インスタンスを生成します。
     */
    public RetrieveListWithDataExecutorCompat150(
        FTPClient client,
        OperationContext context,
        OperationConfiguration conf,
        FTPSchemaConfiguration schemaConfiguration) {
        super(client, context, conf, schemaConfiguration);
    }

    /**
     * 対象ファイルおよび内容を取得します。
     */
    public FTPSchema execute(boolean isGet, LoggingContext log) throws Exception {
        FTPSchema schema = new FTPSchema(getRemoteHost(), getPortNumber(), getUserName());

        // Read once before the loop, so every row uses the same force setting.
        boolean isForce = getForce();

        for (int n = 0, length = getRowIndex(); n < length; n++) {

            RemotePathname remotePath = new RemotePathname(getClient(), conf.getTable("PATH_CONFIG").getValue(n, "REMOTE_PATH").toString());

            LocalPathname localPath = new LocalPathname(getContext(), conf.getTable("PATH_CONFIG").getValue(n, "LOCAL_PATH").toString());

            // A wildcard local path has no single destination, so it aborts the run; earlier rows
            // are already done.
            if (localPath.hasWildcard()) {
                throw new IllegalArgumentException(PropertyConstants.LOCAL_PATHNAME.toString() + " has wildcard characters. : " + localPath.getPathname());
            }

            DataType dataType = DataTypeProperty.getValue(conf.getTable("PATH_CONFIG").getValue(n, "DATA_TYPE").toString());

            // The force value from configuration is passed here, whereas the list-only 150
            // executor always passes false.
            getFileCompat150(schema, remotePath, localPath, dataType, isForce, isGet, log);
        }
        return schema;
    }
}
