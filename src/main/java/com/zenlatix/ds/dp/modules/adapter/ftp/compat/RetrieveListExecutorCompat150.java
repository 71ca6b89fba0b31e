/*
 * Runs the older retrieval flow for each PATH_CONFIG row. It builds the remote and local paths,
 * rejects a wildcard local path, resolves the row's data type, and passes everything to the
 * inherited getFileCompat150, which fills the FTPSchema. The force flag is fixed to false, which
 * is what separates this class from RetrieveListWithDataExecutorCompat150.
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

public class RetrieveListExecutorCompat150 extends GetFTPDataExecutor {

    public RetrieveListExecutorCompat150(
        FTPClient client,
        OperationContext context,
        OperationConfiguration conf,
        FTPSchemaConfiguration schemaConfiguration) {
        super(client, context, conf, schemaConfiguration);
    }

    public FTPSchema execute(boolean isGet, LoggingContext log) throws Exception {
        FTPSchema schema = new FTPSchema(getRemoteHost(), getPortNumber(), getUserName());

        // Rows are taken from 0 up to, but not including, the base class's row count, each read by
        // index from the PATH_CONFIG table.
        for (int n = 0, length = getRowIndex(); n < length; n++) {

            RemotePathname remotePath = new RemotePathname(getClient(), conf.getTable("PATH_CONFIG").getValue(n, "REMOTE_PATH").toString());

            LocalPathname localPath = new LocalPathname(getContext(), conf.getTable("PATH_CONFIG").getValue(n, "LOCAL_PATH").toString());

            // A wildcard local path cannot name a single destination, so the run stops here; rows
            // handled earlier have already been processed.
            if (localPath.hasWildcard()) {
                throw new IllegalArgumentException(PropertyConstants.LOCAL_PATHNAME.toString() + " has wildcard characters. : " + localPath.getPathname());
            }

            DataType dataType = DataTypeProperty.getValue(conf.getTable("PATH_CONFIG").getValue(n, "DATA_TYPE").toString());

            // The force argument is always false here; isGet is passed through unchanged.
            getFileCompat150(schema, remotePath, localPath, dataType, false, isGet, log);
        }
        return schema;
    }
}
