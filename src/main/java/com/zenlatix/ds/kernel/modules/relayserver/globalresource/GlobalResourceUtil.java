/*
 * Gathers every global resource's pool settings, pool load figures and display labels into
 * GlobalResourceInfo records that a caller can turn into Params for a response.
 * getGlobalDataResources opens one connection and reuses it for every name and type pair.
 * createGlobalResourceInfo builds one record per pair, and a pair that fails is logged and left
 * out instead of aborting the whole listing.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalresource;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

import java.util.ArrayList;
import java.util.List;

class GlobalResourceUtil {

	private GlobalResourceUtil() {
	}

	/**
	 * Walks each global resource and each of its types, so a resource with two types yields two
	 * entries sharing the same name. Exceptions from getConnection or getGlobalResources propagate
	 * to the caller.
	 */
	static GlobalResourceInfo[] getGlobalDataResources(DataProcessingConnectionManager dpcManager) throws Exception {
		DataProcessingConnection conn = dpcManager.getConnection(null);
		List<GlobalResourceInfo> resourceList = new ArrayList<>();
		for (GlobalResource globalResource : dpcManager.getGlobalResources()) {
			String name = globalResource.getName();
			for (String type : globalResource.getTypes()) {
				// A null return means that pair failed and was already logged. It is skipped, so
				// the array can be shorter than the number of name and type pairs.
				GlobalResourceInfo gr = createGlobalResourceInfo(dpcManager, conn, name, type);
				if (gr != null) {
					resourceList.add(gr);
				}
			}
		}
		// Returns an empty array, not null, when there are no resources or every pair failed.
		return resourceList.toArray(new GlobalResourceInfo[resourceList.size()]);
	}

	/**
	 * Reads pool configuration and live figures from the pool info, then resolves the module and
	 * resource labels through the connection's module metadata. Any exception at any step,
	 * including a null lookup result, is caught and turned into a null return.
	 */
	private static GlobalResourceInfo createGlobalResourceInfo(DataProcessingConnectionManager dpcManager,
			DataProcessingConnection conn, String name, String type) {
		try {
			GlobalResourceInfo result = new GlobalResourceInfo(name, type);

			PoolInfo poolInfo = dpcManager.getPoolInfo(name, type);
			result.moduleName = poolInfo.getConf().getModuleName();
			result.resourceName = poolInfo.getConf().getResourceName();
			result.owner = poolInfo.getConf().getOwner();
			result.currentLoad = poolInfo.getCurrentLoad();
			result.passiveSize = poolInfo.getPassiveSize();
			result.maxCapacity = poolInfo.getConf().getMaxCapacity();
			result.poolType = poolInfo.getType();

			// The module and resource names read from the pool configuration above are the keys
			// for the metadata lookups. This is why those fields are filled before the labels.
			DataProcessingModuleMetaData metaData = conn.getMetaData(result.moduleName);
			DataProcessingModuleInfo moduleInfo = metaData.getModuleInfo();
			result.moduleLabel = moduleInfo.getStringAttribute("label");

			ResourceInfo resourceInfo = metaData.getResourceInfo(result.resourceName);
			result.resourceLabel = resourceInfo.getStringAttribute("resource.label");
			// Falls back to the resource name when the label is missing or empty. For example, a
			// resource with no "resource.label" attribute is shown under its resourceName.
			if (result.resourceLabel == null || result.resourceLabel.length() == 0) {
				result.resourceLabel = result.resourceName;
			}

			return result;
		} catch (Exception e) {
			// The log message carries only the name and type, so a maintainer can match it to the
			// entry missing from the listing.
			Res.log().warn("Failed to load resource. name=" + name + ", type=" + type, e);
			return null;
		}

	}

	/**
	 * Mutable holder filled by createGlobalResourceInfo. Only name and type are fixed at
	 * construction, and the other fields keep their defaults (null or 0) until assigned.
	 */
	static class GlobalResourceInfo {

		private final String name;
		private final String type;
		private String moduleName;
		private String moduleLabel;
		private String resourceName;
		private String resourceLabel;
		private String owner;
		private int currentLoad;
		private int passiveSize;
		private int maxCapacity;
		private int poolType;

		private GlobalResourceInfo(String name, String type) {
			this.name = name;
			this.type = type;
		}

		String getName() {
			return this.name;
		}

		String getType() {
			return this.type;
		}

		/**
		 * Serialises every field as a string attribute of a "globalDataResourceItem" Param. The
		 * int fields go through String.valueOf, so a currentLoad of 3 becomes "3".
		 */
		Param toParam() {
			return new Param("globalDataResourceItem").attr("name", name).attr("type", type)
					.attr("moduleName", moduleName).attr("moduleLabel", moduleLabel).attr("resourceName", resourceName)
					.attr("resourceLabel", resourceLabel).attr("owner", owner)
					.attr("currentLoad", String.valueOf(currentLoad)).attr("passiveSize", String.valueOf(passiveSize))
					.attr("maxCapacity", String.valueOf(maxCapacity)).attr("poolType", String.valueOf(poolType));
		}
	}
}
