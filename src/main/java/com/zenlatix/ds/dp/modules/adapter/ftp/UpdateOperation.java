/*
 * Runs the update put operation by choosing one of three executors from the compatibility flags
 * this class inherits. Each executor gets the same client, context, configuration and schema
 * configuration, and returns an FTPSchema. That schema supplies the row count recorded on this
 * operation and the DOM document that the operation returns.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.UpdateExecutorCompat150;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.UpdateExecutorCompat232;
import com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.UpdateExecutor;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import org.w3c.dom.Document;

/**
* <p>This class carries out updating data to ftp server.</p>
*/
public class UpdateOperation extends PutFTPDataOperation {
	/**
	 * <p>Constructs this class.</p>
	 */
	UpdateOperation(OperationContext context, OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration) throws Exception {
		super(context, conf, schemaConfiguration);
	}

	/**
     * {@inheritDoc}
     */
    protected Document putFiles(LoggingContext log) throws Exception {
    	FTPSchema schema;
    	// The 150 flag is checked first, so it wins if both flags are set; the edtftpj executor
    	// runs only when neither flag is set.
    	if (getCompatibility150()) {
    		UpdateExecutorCompat150 executor = new UpdateExecutorCompat150(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
	    	schema = executor.execute(log);
    	} else if (getCompatibility232()) {
    		UpdateExecutorCompat232 executor = new UpdateExecutorCompat232(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
	    	schema = executor.execute(log);
    	} else {
    		UpdateExecutor executor = new UpdateExecutor(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
	    	schema = executor.execute(log);
    	}
    	// Stores the count before returning the document, so callers can read it once putFiles
    	// completes.
    	setResultCount(schema.getResultCount());
        return schema.getDocument();
    }
}
