/*
 * Uploads local files to the server for each row of the PATH_CONFIG table. execute reads the force
 * flag once, then builds the local and remote pathnames and data type for each row. It hands them,
 * together with one shared FTPSchema, to putFileCompat150, and that schema is returned. The schema
 * here is created without a schema configuration.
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
 * Executes FTPPut operation.
 * 
 */
public class UpdateExecutorCompat150 extends PutFTPDataExecutor {

	/**
	 * Creates the executor with the specified client, operation context,
	 * operation configuration and schema configuration.
	 */
	public UpdateExecutorCompat150(FTPClient client, 
			OperationContext context,
			OperationConfiguration conf,
			FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}

	/**
	 * Executes FTPPut operation with the specified LoggingContext.
	 */
	public FTPSchema execute(LoggingContext log) throws Exception {
		FTPSchema schema = new FTPSchema(getRemoteHost(), getPortNumber(), getUserName());
		// The force flag is read once and applies to every row.
		boolean isForce = ForceProperty.getValue(conf);
		int length = getRowIndex();
		// Rows are processed in order. An exception from any row leaves execute, so entries
		// already added for earlier rows are not returned.
		for (int n = 0; n < length; n++) {
			LocalPathname localPath = new LocalPathname(getContext(),
					conf.getTable("PATH_CONFIG").getValue(n, "LOCAL_PATH").toString());
			RemotePathname remotePath = new RemotePathname(getClient(),
					conf.getTable("PATH_CONFIG").getValue(n, "REMOTE_PATH").toString());
			
			
			DataType dt = DataTypeProperty.getValue(conf.getTable("PATH_CONFIG").getValue(n, "DATA_TYPE").toString());	
			putFileCompat150(schema, localPath, remotePath, dt, isForce, log);
		}
		return schema;
	}
}
