/*
 * Remote view of one module's metadata: its name and info, the names of its resources and
 * operations, the info for each by name, and close to release it. Every method may throw
 * PlugInException or IOException; the latter covers RMI transport failures, since RemoteException
 * is an IOException.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.rmi.Remote;

public interface RemoteDataProcessingModuleMetaData extends Remote {
	public abstract String getModuleName() throws PlugInException,
			IOException;

	public abstract DataProcessingModuleInfo getModuleInfo()
			throws PlugInException, IOException;
	
	public abstract String[] getResourceNames() throws PlugInException,
			IOException;

	public abstract ResourceInfo getResourceInfo(String resourceName)
			throws PlugInException, IOException;

	public abstract String[] getOperationNames() throws PlugInException,
			IOException;

	public abstract OperationInfo getOperationInfo(String operationName)
			throws PlugInException, IOException;

	public abstract void close() throws PlugInException, IOException;
}
