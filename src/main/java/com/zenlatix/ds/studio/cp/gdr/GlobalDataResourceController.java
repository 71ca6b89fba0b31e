package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.dp.util.ModuleComponentInformationManager;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * What the Studio's control panel does with global resources, over the server's
 * {@link DataProcessingConnectionManager}: list, define, update, rename, copy, delete and restart
 * pools, check access, and read the modules' resource types and configurators through one
 * data-processing connection.
 * <p>
 * A pool is named by its global resource name and its execution type ("default" or another type);
 * the manager takes them in that order (name, type), as its implementation and every caller do.
 */
public class GlobalDataResourceController {

	/** "resource.defaulttype" of resources that can be global resources */
	private static final String DEFAULT_TYPE_GLOBAL = "globalresource"; //$NON-NLS-1$

	private final DataSpiderShell shell;

	/**
	 * Made on first use and reused for every later call on this controller.
	 */
	private DataProcessingConnection connection;

	/**
	 * @param shell the logged-in shell of the Studio
	 */
	public GlobalDataResourceController(DataSpiderShell shell) {
		Assert.notNull(shell, "DataSpiderShell"); //$NON-NLS-1$
		this.shell = shell;
	}

	/**
	 * The shell is asked for the manager on every call; only the connection is kept.
	 */
	private DataProcessingConnectionManager getManager() throws Exception {
		return shell.getProxy(DataProcessingConnectionManager.class);
	}

	/**
	 * @return the connection this controller reads module metadata and configurators from (made
	 *         on first use and kept, since a configurator lives on its connection)
	 */
	private synchronized DataProcessingConnection getConnection() throws Exception {
		if (connection == null) {
			connection = getManager().getConnection(null);
		}
		return connection;
	}

	// ------------------------------------------------------------------ pools

	/**
	 * @return the names of all global resources
	 */
	String[] getDefinedPoolNames() throws Exception {
		return getManager().getGlobalResourceNames();
	}

	/**
	 * @return every pool (global resource and execution type) whose module is installed, with its
	 *         owner, load and capacity
	 */
	GlobalDataResource[] getGlobalDataResources() throws Exception {
		DataProcessingConnectionManager manager = getManager();
		List<GlobalDataResource> list = new ArrayList<GlobalDataResource>();
		for (GlobalResource resource : manager.getGlobalResources()) {
			for (String type : resource.getTypes()) {
				// A name and type with no pool info is skipped, so a row appears only for an
				// existing pool.
				PoolInfo info = manager.getPoolInfo(resource.getName(), type);
				if (info == null) {
					continue;
				}
				PoolConf conf = info.getConf();
				ResourceInfo resourceInfo;
				try {
					resourceInfo = getModuleInfo(conf.getModuleName()).getResourceInfo(conf.getResourceName());
				} catch (Exception e) {
					// the module of this resource is not installed (or not licensed): not listed
					continue;
				}
				// A resource name the module does not know is skipped like an uninstalled module.
				if (resourceInfo == null) {
					continue;
				}
				// info.getType() is the pool type. GlobalDataResource throws for an unknown one,
				// and that exception leaves this whole method rather than skipping the row.
				list.add(new GlobalDataResource(resource.getName(), type, conf.getModuleName(), conf.getResourceName(),
						conf.getOwner(), info.getCurrentLoad(), info.getPassiveSize(), conf.getMaxCapacity(),
						info.getType(), resourceInfo));
			}
		}
		return list.toArray(new GlobalDataResource[list.size()]);
	}

	PoolInfo getPoolInfo(String name, String type) throws Exception {
		return getManager().getPoolInfo(name, type);
	}

	boolean isPoolDefined(String name, String type) throws Exception {
		return getManager().isPoolDefined(name, type);
	}

	void definePool(PoolConf conf, String type) throws Exception {
		getManager().definePool(conf, type);
	}

	PoolConf updatePool(PoolConf conf, String type) throws Exception {
		return getManager().updatePool(conf, type);
	}

	PoolConf undefinePool(String name, String type) throws Exception {
		return getManager().undefinePool(name, type);
	}

	void restartPool(String name, String type) throws Exception {
		getManager().restartPool(name, type);
	}

	/**
	 * Renames a pool: defines a copy under newName and removes the old one.
	 */
	void renamePool(PoolConf conf, String type, String newName) throws Exception {
		// The old pool is removed first, then the copy is defined. If defining fails, the returned
		// old configuration (or conf when none came back) is defined again and the original
		// exception is rethrown. If that redefinition also fails, its exception is thrown instead.
		PoolConf old = undefinePool(conf.getName(), type);
		try {
			definePool(copyPoolConf(conf, newName), type);
		} catch (Exception e) {
			// the new name could not be defined: the old pool is defined again
			definePool(old != null ? old : conf, type);
			throw e;
		}
	}

	/**
	 * @return a copy of src under a new name not yet used by a global resource (not defined yet)
	 */
	PoolConf copyPoolConf(PoolConf src) throws Exception {
		// The names in use are read from the server at call time.
		String newName = new NamingManager(getDefinedPoolNames()).newName(src.getName());
		return copyPoolConf(src, newName);
	}

	/**
	 * Name, module, resource, properties and pool settings are carried over. The copy is not
	 * defined on the server; the caller does that.
	 */
	private static PoolConf copyPoolConf(PoolConf src, String newName) {
		PoolConf conf = new PoolConf(newName);
		conf.setModuleName(src.getModuleName());
		conf.setResourceName(src.getResourceName());
		conf.setResourceProperties(src.getResourceProperties());
		copyPoolSettings(src, conf);
		return conf;
	}

	/**
	 * The pool and security settings. Both copying and createPoolConf with a base use this.
	 */
	private static void copyPoolSettings(PoolConf src, PoolConf conf) {
		conf.setDescription(src.getDescription());
		conf.setPoolDisabled(src.getPoolDisabled());
		conf.setInitialCapacity(src.getInitialCapacity());
		conf.setMaxCapacity(src.getMaxCapacity());
		conf.setLifetime(src.getLifetime());
		conf.setTimeout(src.getTimeout());
		conf.setOwner(src.getOwner());
		conf.setGroup(src.getGroup());
		conf.setMode(src.getMode());
	}

	/**
	 * @return a new pool configuration of the resource with the resource's default properties and
	 *         the default pool settings (not defined yet)
	 */
	public PoolConf createPoolConf(String name, String moduleName, String resourceName) throws Exception {
		PoolConf conf = new PoolConf(name);
		conf.setModuleName(moduleName);
		conf.setResourceName(resourceName);
		// The configurator gets an empty Properties, and the properties it returns become the
		// resource properties.
		conf.setResourceProperties(createResourceConfigurator(moduleName, resourceName, new Properties()).getProperties());
		// A resource type without "pool.supported" starts with its pool disabled.
		conf.setPoolDisabled(isPoolDisabled(moduleName, resourceName));
		return conf;
	}

	/**
	 * @return a pool configuration of the resource with the given properties and the pool and
	 *         security settings of base (the defaults when base is null)
	 */
	PoolConf createPoolConf(String name, String moduleName, String resourceName, Properties properties, PoolConf base) {
		PoolConf conf = new PoolConf(name);
		conf.setModuleName(moduleName);
		conf.setResourceName(resourceName);
		conf.setResourceProperties(properties);
		// With a null base only name, module, resource and properties are set. Every other setting
		// keeps what a new PoolConf holds.
		if (base != null) {
			copyPoolSettings(base, conf);
		}
		return conf;
	}

	// ------------------------------------------------------------------ access

	boolean canRead(String name) throws Exception {
		return getManager().canRead(name);
	}

	boolean canWrite(String name) throws Exception {
		return getManager().canWrite(name);
	}

	boolean canWrite(PoolConf conf, String type) throws Exception {
		return getManager().canWrite(conf, type);
	}

	// ------------------------------------------------------------------ modules

	/**
	 * @return the metadata (module and resource infos) of the module
	 */
	DataProcessingModuleMetaData getModuleInfo(String moduleName) throws Exception {
		return getConnection().getMetaData(moduleName);
	}

	/**
	 * @return whether the resource type cannot be pooled ("pool.supported" is not set)
	 */
	boolean isPoolDisabled(String moduleName, String resourceName) throws Exception {
		ResourceInfo info = getModuleInfo(moduleName).getResourceInfo(resourceName);
		return !info.getBooleanAttribute("pool.supported"); //$NON-NLS-1$
	}

	/**
	 * @return the configurator of the resource, filled with properties
	 */
	ConfigElementContainer createResourceConfigurator(String moduleName, String resourceName, Properties properties)
			throws Exception {
		return getConnection().createResourceConfigurator(moduleName, resourceName, properties);
	}

	/**
	 * @return the resource types that can be global resources ("resource.defaulttype" is
	 *         "globalresource"), by module category, in the modules' order
	 */
	GlobalDataResourceCategories getDataResourceCategories() throws Exception {
		DataProcessingConnection conn = getConnection();
		// Categories and their types are added in this sorted module order, which sets the tab
		// order.
		String[] moduleNames = ModuleComponentInformationManager.sortModuleNames(conn, conn.getModuleNames());
		GlobalDataResourceCategories categories = new GlobalDataResourceCategories();
		for (String moduleName : moduleNames) {
			DataProcessingModuleMetaData metaData;
			try {
				metaData = conn.getMetaData(moduleName);
			} catch (Exception e) {
				// A module whose metadata cannot be read is left out rather than failing the whole
				// list.
				continue;
			}
			DataProcessingModuleInfo moduleInfo = metaData.getModuleInfo();
			String category = ModuleComponentInformationManager.getCategoryDisplayName(
					moduleInfo.getStringAttribute("category")); //$NON-NLS-1$
			// A module with no category display name is skipped, so none of its resources is
			// offered.
			if (category == null || category.trim().length() == 0) {
				continue;
			}
			ModuleItem module = new ModuleItem(moduleName, moduleInfo.getStringAttribute("label")); //$NON-NLS-1$
			for (String resourceName : metaData.getResourceNames()) {
				// Null resource names are skipped before any lookup.
				if (resourceName == null) {
					continue;
				}
				ResourceInfo info = metaData.getResourceInfo(resourceName);
				if (!DEFAULT_TYPE_GLOBAL.equals(info.getStringAttribute("resource.defaulttype"))) { //$NON-NLS-1$
					continue;
				}
				String label = info.getStringAttribute("resource.label"); //$NON-NLS-1$
				// A null or empty label falls back to the resource name.
				if (label == null || label.length() == 0) {
					label = resourceName;
				}
				// globalResource is always true here, since only "globalresource" types get past
				// the filter above.
				GlobalDataResourceItem item = new GlobalDataResourceItem(resourceName, label, true,
						info.getBooleanAttribute("pool.supported")); //$NON-NLS-1$
				categories.add(category, new GlobalDataResourceType(module, item));
			}
		}
		return categories;
	}
}
