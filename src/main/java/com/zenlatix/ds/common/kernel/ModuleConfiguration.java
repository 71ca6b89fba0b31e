package com.zenlatix.ds.common.kernel;

import java.io.File;
import java.util.Map;

/**
 * What the kernel needs to load a module: its name, its component class, its base directory, its class
 * loader and its initial attributes.
 */
public interface ModuleConfiguration {

	/**
	 * Returns the name of the module.
	 */
	ModuleName getModuleName();

	/**
	 * Returns the kind of module ("module" for a kernel module; containers load other kinds as children).
	 */
	String getModuleType();

	/**
	 * Returns the class name of the module component.
	 */
	String getClassName();

	/**
	 * Returns the base directory of the module.
	 */
	File getBaseDir();

	/**
	 * Returns the class loader for the classes of the module, or null to use the kernel class loader.
	 */
	ClassLoader getModuleClassLoader();

	/**
	 * Returns the initial attributes of the module (key to value); never null.
	 */
	Map<String, String> getAttributes();
}
