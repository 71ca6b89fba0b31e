/*
 * Walks the rows of the PATH_CONFIG table and passes each local path, remote path and data type to
 * putFileCompat150 in the parent class. The force flag is read once for all rows, and every row
 * records into the same schema. That schema, tagged with host, port and user, is returned.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataTypeProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceProperty;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * <p>This handles update operation.</p>
 *
 */
public class DeleteExecutorCompat150 extends PutFTPDataExecutor {

	/**
	 * <p>Constructs this class.</p>
	 * @param client An FTP client.
	 */
	public DeleteExecutorCompat150(FTPClient client, OperationContext context, OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}

    /**
     * <p>Carries out update.</p>
     * @return A schema.
     * @throws Exception Thrown when update operating fails.
     */
    public FTPSchema execute(LoggingContext log) throws Exception {
        FTPSchema schema = new FTPSchema(getRemoteHost(), getPortNumber(), getUserName());
        // Read once before the loop, so the same force setting applies to every row.
        boolean isForce = ForceProperty.getValue(conf);
        // The rows from 0 to length-1 are processed; when length is 0, the schema is returned with
        // nothing put.
        int length = getRowIndex();
        for (int n = 0; n < length; n++) {
        	// Each row must have LOCAL_PATH, REMOTE_PATH and DATA_TYPE values, since each one is
        	// converted with toString.
        	LocalPathname localPath = new LocalPathname(getContext(), conf.getTable("PATH_CONFIG").getValue(n, "LOCAL_PATH").toString());
        	RemotePathname remotePath = new RemotePathname(getClient(), conf.getTable("PATH_CONFIG").getValue(n, "REMOTE_PATH").toString());
        	DataType dt = DataTypeProperty.getValue(conf.getTable("PATH_CONFIG").getValue(n, "DATA_TYPE").toString());
        	// Rows run in table order, and the loop ends at the first exception any row throws.
        	putFileCompat150(schema, localPath, remotePath, dt, isForce, log);
        }
        return schema;
    }
}
