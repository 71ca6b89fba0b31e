/*
 * Resolves named connection settings of the thunderbus_adapter module into WebDAV connection info,
 * and keeps one ThunderbusFileAccessor for each distinct info. Lookups go through the
 * DataProcessingConnectionManager module proxy, and most of them run inside the current session
 * via DataSpiderSessionManager.doWithSession. getAccessor reads the pool configuration for a name
 * and turns its resource properties into a key/value map through a resource configurator. It then
 * builds the info from the HOST, PORT, AGENT_ID and PASSWORD entries. The accessor cache is shared
 * by all callers of this manager.
 */
package com.zenlatix.ds.kernel.modules.mgr.thunderbus;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.thunderbus.WebdavConnectionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

class ConnectionInfoManager {
	private static final String MODULE_NAME = "thunderbus_adapter";
	private static final String RESOURCE_NAME = "thunderbus";
	private final ModuleContext context;

	/**
	 * Entries are never removed here, so an accessor lives as long as this manager. The key is a
	 * connection info built fresh on each lookup, so a cache hit depends on how
	 * WebdavConnectionInfo defines equals and hashCode.
	 */
	private final Map<WebdavConnectionInfo, ThunderbusFileAccessor> accessorMap = new ConcurrentHashMap<WebdavConnectionInfo, ThunderbusFileAccessor>();

	ConnectionInfoManager(ModuleContext context) throws ModuleNotFoundException {
		this.context = context;
	}

	/**
	 * Synchronized so the get-then-put below cannot create two accessors for the same info.
	 * Returns null when no pool exists for the name. The worker is only used when a new accessor
	 * is created, so a cached accessor keeps the worker it was first built with.
	 */
	synchronized ThunderbusFileAccessor getAccessor(
			ThunderbusFileSystemWorkerImpl worker, String name) throws Exception {
		WebdavConnectionInfo info = getConnectionInfo(name);
		if (info == null) {
			return null;
		}
		ThunderbusFileAccessor accessor = accessorMap.get(info);
		if (accessor == null) {
			accessor = new ThunderbusFileAccessor(worker, info);
			accessorMap.put(info, accessor);
		}
		return accessor;
	}

	private DataProcessingConnectionManager getDpcManager() throws ModuleNotFoundException {
		return context.getModuleProxy(DataProcessingConnectionManager.class);
	}

	private DataSpiderSessionManager getDssmManager() throws ModuleNotFoundException {
		return context.getModuleProxy(DataSpiderSessionManager.class);
	}

	/**
	 * Returns, in the order the connection manager gives them, the names of global resources whose
	 * module name is thunderbus_adapter.
	 */
	List<String> getConnectionNames() throws Exception {

		final DataSpiderSessionManager dssm = getDssmManager();
		final DataProcessingConnectionManager dpcManager = getDpcManager();

		GlobalResource[] grs = (GlobalResource[])dssm.doWithSession(
				dssm.getSession().getSessionID(),
				new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						return dpcManager.getGlobalResources();
					}
				});

		List<String> list = new ArrayList<String>();
		for (GlobalResource gr : grs) {
			String moduleName = gr.getModuleName();
			// A resource with a null module name would throw NullPointerException here.
			if (moduleName.equals(MODULE_NAME)) {
				list.add(gr.getName());
			}
		}

		return list;
	}

	/**
	 * Any failure, including a missing FileManager module, is reported as false instead of being
	 * thrown.
	 */
	boolean existsInDSFileSystem(FilePath path) {
		try {
			FileManager fileManager = context.getModuleProxy(FileManager.class);
			return fileManager.exists(path.getAbsolutePath());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns null only when no pool configuration exists. A missing or non-numeric PORT makes
	 * parseInt throw NumberFormatException, and a failed decryption leaves the password null.
	 */
	private WebdavConnectionInfo getConnectionInfo(String name)
			throws Exception {

		PoolConf poolConf = getPoolConf(name);
		if (poolConf == null) {
			return null;
		}
		Properties resourceProps = poolConf.getResourceProperties();
		DataProcessingResourceConfigElementProvider config = createResourceConfigurator(
				MODULE_NAME, RESOURCE_NAME, resourceProps);
		Map<String, String> valueMap = createValueMap(config);

		String host = valueMap.get("HOST");
		int port = Integer.parseInt(valueMap.get("PORT"));
		String agentId = valueMap.get("AGENT_ID");
		String password = getDecryptedPassword(valueMap.get("PASSWORD"));

		return new WebdavConnectionInfo(host, port, agentId, password);
	}

	/**
	 * Asks for the pool by name with "default" as the second argument, inside the current session.
	 * Returns null when the connection manager has no such pool.
	 */
	PoolConf getPoolConf(final String name) throws Exception {

		final DataSpiderSessionManager dssm = getDssmManager();
		final DataProcessingConnectionManager dpcManager = getDpcManager();

		PoolInfo poolInfo = (PoolInfo)dssm.doWithSession(
				dssm.getSession().getSessionID(),
				new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						return dpcManager.getPoolInfo(name, "default");
					}
				});

		if (poolInfo == null) {
			return null;
		}

		return poolInfo.getConf();
	}


	private DataProcessingResourceConfigElementProvider createResourceConfigurator(
		String moduleName, String resourceName, Properties props) throws Exception {

		// The connection is fetched with a null argument and is only used to build the
		// configurator for the given module, resource and properties.
		DataProcessingConnection conn = getDpcManager().getConnection(null);
		return conn.createResourceConfigurator(moduleName, resourceName, props);

	}

	/**
	 * Flattens every element of every parameter group into a key-to-string map. A later element
	 * with the same key overwrites an earlier one, and a null configured value makes toString
	 * throw.
	 */
	private Map<String, String> createValueMap(
		DataProcessingResourceConfigElementProvider configurator) throws Exception {

		Map<String, String> valueMap = new HashMap<String, String>();
		ParameterGroup[] groups = configurator.getGroups();
		for (ParameterGroup group : groups) {
			ConfigElement[] configs = configurator.getElements(group.getKey());
			for (ConfigElement config : configs) {
				valueMap.put(config.getKey(), config.getParameterObject()
						.getConfiguration().getValue(config.getKey()).toString());
			}
		}
		return valueMap;
	}

	/**
	 * Null or empty input gives an empty password. A decryption failure is logged and gives null.
	 */
	private static String getDecryptedPassword(String encryptedPassword) {
		if (encryptedPassword == null || encryptedPassword.length() == 0) {
			return "";
		}
		try {
			return Crypto.decrypt(encryptedPassword);
		} catch (Exception e) {
			Res.log().warn("Failed to decrypt password.", e);
			return null;
		}
	}

}
