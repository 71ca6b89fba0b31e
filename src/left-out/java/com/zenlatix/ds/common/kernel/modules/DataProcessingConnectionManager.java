/*
 * Declares the contract for handing out data processing connections, listing global resources, and
 * managing named pools for a user: reading pool info, defining, updating, undefining and
 * restarting pools, and checking whether a pool is defined, readable or writable. As an interface
 * it fixes only signatures and checked exceptions. Pool-changing methods take the acting user's
 * name, while restartPools has no user argument.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;

import java.io.IOException;

public interface DataProcessingConnectionManager {

	public DataProcessingConnection getConnection(LoggingContext logContext) throws IOException, PlugInException;

	public String[] getGlobalResourceNames();

	/**
	 * Overload that narrows the listing by the given resource identifiers instead of returning
	 * every name.
	 */
	public String[] getGlobalResourceNames(ResourceIdentifier[] ids);

	public GlobalResource[] getGlobalResources();

	public GlobalResource getGlobalResource(String name);

	public PoolInfo getPoolInfo(String userName, String poolName) throws IOException, PlugInException;

	public void definePool(PoolConf conf, String userName) throws IOException, PlugInException;

	public PoolConf updatePool(PoolConf conf, String userName) throws IOException, PlugInException;

	public PoolConf undefinePool(String poolName, String userName) throws IOException, PlugInException;

	public void restartPools() throws IOException, PlugInException;

	public void restartPool(String poolName, String userName) throws IOException, PlugInException;

	public boolean isPoolDefined(String userName, String poolName) throws Exception;

	/**
	 * The permission checks come in pairs: one form takes a pool configuration and a user name,
	 * the other takes only a pool name and no user argument.
	 */
	public boolean canRead(PoolConf poolConf, String userName) throws Exception;

	public boolean canRead(String poolName) throws Exception;

	public boolean canWrite(PoolConf poolConf, String userName) throws Exception;

	public boolean canWrite(String poolName) throws Exception;
}
