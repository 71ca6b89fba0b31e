/*
 * Base class for FTP adapter executors that keeps the FTP client, the operation context and
 * configuration, and the schema configuration passed in at construction. Subclasses read
 * connection details through the client accessors and per-operation settings from conf, and store
 * their outcome with setResultCount.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class FTPAdapterExecutor {
	protected final OperationContext context;
	protected final OperationConfiguration conf;
	protected final FTPSchemaConfiguration schemaConfiguration;

	private final FTPClient client;

	private FTPSchema.ResultCount resultCount;

	protected FTPAdapterExecutor(FTPClient client, OperationContext context, OperationConfiguration conf,
			FTPSchemaConfiguration schemaConfiguration) {
		this.client = client;
		this.context = context;
		this.conf = conf;
		this.schemaConfiguration = schemaConfiguration;
	}

	/**
	 * Returns the number of rows in PATH_CONFIG, not a single index; subclasses use it as the loop
	 * bound over the configured paths.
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

	protected String getRemoteHost() {
		return client.getRemoteHost();
	}

	protected String getUserName() {
		return client.getUserName();
	}

	protected String getPortNumber() {
		return String.valueOf(client.getPortNumber());
	}

	protected String getConnectionTimeOut() {
		return conf.getValue("TIME_OUT").toString();
	}

	protected FTPClient getClient() {
		return client;
	}

	/**
	 * Only the exact string "true" enables force; "TRUE" or any other value yields false.
	 */
	protected boolean getForce() {
		return "true".equals(conf.getValue("FORCE").toString());
	}

	protected final void setResultCount(FTPSchema.ResultCount result) {
		this.resultCount = result;
	}
}
