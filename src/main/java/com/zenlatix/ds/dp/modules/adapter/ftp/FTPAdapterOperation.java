/*
 * Provides the shared setup and teardown for FTP adapter operations: the constructor stores the
 * context, configuration and schema configuration, then calls init, which looks up the resource
 * named by the SERVER value and takes an FTP client from it. When that resource disables its own
 * timeout, init asks it for a fresh client built with this operation's TIME_OUT value, and destroy
 * logs that client out. Otherwise the client comes from the resource's getFTPClient and destroy
 * leaves it alone. Subclasses reach the shared state through the final getters and the result
 * count accessors.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

abstract class FTPAdapterOperation implements Operation {

	protected final OperationContext context;
	protected final OperationConfiguration conf;
	protected final FTPSchemaConfiguration schemaConfiguration;
	private FTPClient client;
	private FTPAdapterResource resource;
	private FTPSchema.ResultCount resultCount;
	private boolean compatibility150;
	private boolean compatibility232;

	protected FTPAdapterOperation(
			final OperationContext context,
	        final OperationConfiguration conf,
	        final FTPSchemaConfiguration schemaConfiguration) throws Exception {
		this.context = context;
		this.conf = conf;
		this.schemaConfiguration = schemaConfiguration;
		// init runs inside the constructor, so an override of init in a subclass would execute
		// before that subclass's own fields are assigned.
		this.init();
	}

	protected final FTPSchema.ResultCount getResultCount() {
		return resultCount;
	}

	protected final void setResultCount(FTPSchema.ResultCount resultCount) {
		this.resultCount = resultCount;
	}

	/**
	 * The row index is the row count of the PATH_CONFIG table, so a table holding two rows gives
	 * 2.
	 */
	protected final int getRowIndex() {
		return conf.getTable(FTPAdapterOperationFactoryUtil.KEY_PATH_CONFIG)
		        .getRowCount();
	}

	protected final OperationContext getContext() {
		return context;
	}

	protected final OperationConfiguration getConfiguration() {
		return conf;
	}

	protected final FTPSchemaConfiguration getSchemaConfiguration() {
		return schemaConfiguration;
	}

	boolean getCompatibility150() {
		return this.compatibility150;
	}

	boolean getCompatibility232() {
		return this.compatibility232;
	}

	FTPClient getClient() {
		return this.client;
	}

	public void init() throws Exception {
		LoggingContext log = getContext().log();
		if (log.isDevEnabled()) {
			log.dev("***** init *****");
		}

		String compatibilityValue = "false"; // for 1.4.0 compatibility

		if ("true".equalsIgnoreCase(compatibilityValue)) {
			this.compatibility150 = true;
		}
		if (log.isDebugEnabled()) {
			log.debug("1.4.0 compatibility function is "+this.compatibility150);
		}

		String referenceName = conf.getValue("SERVER").toString();
		// The cast requires the resource registered under this name to be an FTPAdapterResource;
		// any other type fails with ClassCastException.
		resource = (FTPAdapterResource) context.getResource(referenceName);
		if (resource == null) {
			throw new ResourceNotFoundException(referenceName);
		} else {
			this.compatibility232 = resource.getCompat232();
		}
		// With timeout by resource disabled, each operation gets its own client carrying the
		// operation's timeout, instead of the client the resource caches.
		if (resource.isDisableTimeoutByResource()) {
			this.client = resource.createFTPClient(getTimeout());
		} else {
			this.client = resource.getFTPClient();
		}
	}

	String getRemoteHost() {
		return client.getRemoteHost();
	}

	String getUserName() {
		return client.getUserName();
	}

	String getPortNumber() {
		return String.valueOf(client.getPortNumber());
	}

	String getConnectionTimeOut() {
		return conf.getValue("TIME_OUT").toString();
	}

	/**
	 * Only the exact lowercase text "true" counts, unlike the case-insensitive compatibility check
	 * above.
	 */
	boolean getForce() {
		return "true".equals(conf.getValue("FORCE").toString());
	}

	private int getTimeout() {
		String timeoutValue = getConnectionTimeOut();
		// An empty TIME_OUT falls back to DEFAULT_TIMEOUT (300000); any other non-numeric text
		// makes parseInt throw NumberFormatException.
		if ((timeoutValue == null) || (timeoutValue.equals(""))) {
			return FTPAdapterOperationFactoryUtil.DEFAULT_TIMEOUT;
		} else {
			return Integer.parseInt(timeoutValue);
		}
	}

	public void destroy() throws Exception {
		// Only a client created for this operation in init is logged out here; the resource's
		// cached client is left for the resource's cleanup.
		if (resource.isDisableTimeoutByResource()) {
			this.client.logout();
			getContext().log().finest("Opration destroy:Logout.");
		}
	}
}
