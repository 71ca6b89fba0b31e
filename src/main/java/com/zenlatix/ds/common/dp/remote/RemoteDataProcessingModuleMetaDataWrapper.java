/*
 * Adapts a RemoteDataProcessingModuleMetaData to the local DataProcessingModuleMetaData interface,
 * forwarding each query through getModuleMetaData. close releases the remote metadata once and
 * clears it, after which every query throws IllegalStateException. finalize calls close
 * unconditionally, so a wrapper that was never closed still releases the remote metadata when it
 * is collected.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMessageCodeDefinition;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;

public class RemoteDataProcessingModuleMetaDataWrapper extends
		DataProcessingModuleWrapper implements DataProcessingModuleMetaData {
	private static final long serialVersionUID = -8024270705776103015L;

	private RemoteDataProcessingModuleMetaData meta;

	public RemoteDataProcessingModuleMetaDataWrapper(
			RemoteDataProcessingModuleMetaData meta, String moduleName) {
		super(moduleName);
		this.meta = meta;
	}

	@Override
	public String getModuleName() throws PlugInException, IOException {
		return getModuleMetaData().getModuleName();
	}
	
	@Override
	public DataProcessingModuleInfo getModuleInfo() throws PlugInException,
			IOException {
		return getModuleMetaData().getModuleInfo();
	}

	@Override
	public String[] getResourceNames() throws PlugInException, IOException {
		return getModuleMetaData().getResourceNames();
	}

	@Override
	public ResourceInfo getResourceInfo(String resourceName)
			throws PlugInException, IOException {
		return getModuleMetaData().getResourceInfo(resourceName);
	}

	@Override
	public String[] getOperationNames() throws PlugInException, IOException {
		return getModuleMetaData().getOperationNames();
	}

	@Override
	public OperationInfo getOperationInfo(String operationName)
			throws PlugInException, IOException {
		return getModuleMetaData().getOperationInfo(operationName);
	}

	@Override
	public DataProcessingModuleMessageCodeDefinition getMessageCodeDefinition() {
		// Message code definitions are not offered through this remote view; callers get
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	@Override
	public void close() throws PlugInException, IOException {
		if (meta != null) {
			try {
				meta.close();
			} finally {
				// Cleared in finally, so a failing remote close still leaves the wrapper closed,
				// and the close run by finalize after an explicit close does nothing.
				meta = null;
			}
		}
	}

	@Override
	public void finalize() throws Throwable {
		try {
			close();
		} finally {
			super.finalize();
		}
	}

	private RemoteDataProcessingModuleMetaData getModuleMetaData() {
		if (meta == null)
			throw new IllegalStateException("already closed");

		return meta;
	}
}
