package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.spi.system.DataProcessingModuleUtil;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * The configuration of one adapter module, a child of the connection manager: the directory
 * &lt;plugin/data_processing/modules&gt;/&lt;name&gt; holding META-INF/module.properties. The module is
 * loaded as a {@link DataProcessingComponentManager} named &lt;name&gt; in the container
 * "plugin/data_processing", with a class loader of its own over the directory (and its jars).
 */
class DataProcessingModuleConfiguration implements ModuleConfiguration {

	/**
	 * The kind of the adapter modules.
	 */
	static final String MODULE_TYPE = "dataProcessingModule"; //$NON-NLS-1$

	private final File baseDir;

	private final ModuleName moduleName;

	private ClassLoader classLoader;

	/**
	 * The module name comes from the directory name alone, so two directories never share a module
	 * name.
	 */
	private DataProcessingModuleConfiguration(File baseDir) {
		this.baseDir = baseDir;
		this.moduleName = DataProcessingModuleUtil.toModuleNameInstance(baseDir.getName());
	}

	/**
	 * Returns the configuration of the adapter module in the directory.
	 * 
	 * @param moduleDir
	 *            the module directory
	 * @return the configuration, or null when the directory holds no META-INF/module.properties
	 */
	static DataProcessingModuleConfiguration load(File moduleDir) {
		// A directory without META-INF/module.properties gives null, so callers skip it instead of
		// loading a module with no configuration.
		if (!new File(moduleDir, "META-INF/module.properties").isFile()) { //$NON-NLS-1$
			Res.boot().warn("No META-INF/module.properties in the data processing module directory " + moduleDir //$NON-NLS-1$
					+ "; skipped."); //$NON-NLS-1$
			return null;
		}
		return new DataProcessingModuleConfiguration(moduleDir);
	}

	/** {@inheritDoc} */
	public ModuleName getModuleName() {
		return moduleName;
	}

	/** {@inheritDoc} */
	public String getModuleType() {
		return MODULE_TYPE;
	}

	/** {@inheritDoc} */
	public String getClassName() {
		return DataProcessingComponentManager.class.getName();
	}

	/** {@inheritDoc} */
	public File getBaseDir() {
		return baseDir;
	}

	/**
	 * Returns the class loader of the module (made once): the module directory and its jars, after
	 * the shared directory of the data processing modules.
	 */
	public synchronized ClassLoader getModuleClassLoader() {
		// The loader is made on the first call and then reused. Synchronising keeps two concurrent
		// first calls from making two loaders for one module.
		if (classLoader == null) {
			classLoader = DataProcessingModuleUtil.newModuleClassLoader(baseDir.getName());
		}
		return classLoader;
	}

	/** {@inheritDoc} */
	public Map<String, String> getAttributes() {
		// Adapter modules carry no attributes. An empty, unmodifiable map is returned rather than
		// null.
		return Collections.emptyMap();
	}

	public String toString() {
		return moduleName + "(" + baseDir + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
