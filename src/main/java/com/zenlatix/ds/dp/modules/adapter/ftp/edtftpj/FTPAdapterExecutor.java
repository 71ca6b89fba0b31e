/*
 * Holds the state and helpers that the FTP operation executors share: the client, the operation
 * context, the configuration and the schema settings. The logger is taken from the context when
 * the executor is built. Subclasses loop over the PATH_CONFIG rows and use the mappings here to
 * turn force conditions into schema status values and warning message keys.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceCondition;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class FTPAdapterExecutor {
	
	protected final OperationContext context;
	protected final OperationConfiguration conf;
	protected final FTPSchemaConfiguration schemaConfiguration;
	protected final LoggingContext log;
	
	private final FTPClient client;
	
	protected FTPAdapterExecutor(FTPClient client, OperationContext context,
			OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration) {
		this.client = client;
		
		this.context = context;
		this.conf = conf;
		this.schemaConfiguration = schemaConfiguration;
		
		// The logger is taken from the context once, so the context must be non-null when an
		// executor is built.
		this.log = context.log();
	}

	/**
	 * Returns the number of PATH_CONFIG rows, not a row index; executors use it as their loop
	 * bound.
	 */
	protected final int getRowIndex() {
		return conf.getTable("PATH_CONFIG").getRowCount();
	}
	
	protected final OperationContext getContext() {
		return this.context;
	}
	
	protected final OperationConfiguration getConfiguration() {
		return this.conf;
	}

	protected final FTPSchemaConfiguration getSchemaConfiguration() {
		return this.schemaConfiguration;
	}
	
	protected String getConnectionTimeOut() {
		return conf.getValue("TIME_OUT").toString();
	}
	
	protected FTPClient getClient() {
		return this.client;
	}
	
	/**
	 * Only the exact string "true" enables force, so "TRUE" or "yes" count as false.
	 */
	protected boolean getForce() {
		return "true".equals(conf.getValue("FORCE").toString());
	}

    protected boolean isAppend() {
        // Falls back to false when APPEND has no boolean value.
        return conf.getValue("APPEND").toBoolean(false);
    }
	/**
	 * UNKNOWN and MODIFIED both map to UPTODATED and EXISTANCE maps to EXISTS; any other code
	 * throws IllegalStateException.
	 */
	protected String getExistsStatusValue(int forceCondition) {
		switch (forceCondition) {
		case ForceCondition.UNKNOWN:
			return FTPSchema.SchemaConstants.UPTODATED.toString();
		case ForceCondition.MODIFIED:
			return FTPSchema.SchemaConstants.UPTODATED.toString();
		case ForceCondition.EXISTANCE:
			return FTPSchema.SchemaConstants.EXISTS.toString();
		default:
			throw new IllegalStateException(
					"Unknown force condition : " + forceCondition);
		}
	}

	/**
	 * Uses the same grouping as getExistsStatusValue but returns message keys: not-updated for
	 * UNKNOWN and MODIFIED, exists for EXISTANCE.
	 */
	protected static String getExistsMessage(int forceCondition) {
		
		switch (forceCondition) {
		case ForceCondition.UNKNOWN:
			return LocalKeys.WARN_FILE_NOT_UPDATED.toString();
		case ForceCondition.MODIFIED:
			return LocalKeys.WARN_FILE_NOT_UPDATED.toString();
		case ForceCondition.EXISTANCE:
			return LocalKeys.WARN_FILE_EXISTS.toString();
		default:
			throw new IllegalStateException(
					"Unknown force condition : " + forceCondition);
		}
	
	}

	/**
	 * Returns -1 for a directory or when the listing is empty; otherwise it returns the size of
	 * the first entry, listed without recursion or date lookup.
	 */
	protected static long getRemotePathSize(Pathname remote, LoggingContext log) throws Exception {

		if (remote.isDirectory()) return -1L;
		final FileInfo[] rfis = remote.getFileInfoList(false, false);
		return rfis.length > 0 ? rfis[0].getSize() : -1L;
	}

}
