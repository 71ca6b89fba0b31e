package com.zenlatix.ds.common.kernel;

/**
 * A module loaded by a container: its configuration and its component instance.
 */
public interface ModuleObject {

	/**
	 * Returns the name of the module.
	 */
	ModuleName getModuleName();

	/**
	 * Returns the configuration the module was loaded from.
	 */
	ModuleConfiguration getConfiguration();

	/**
	 * Returns the component instance of the module.
	 */
	Object getObject();
}
