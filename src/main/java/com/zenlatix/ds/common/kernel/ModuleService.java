package com.zenlatix.ds.common.kernel;

/**
 * A module component that runs a service. After every module is initialized the container calls
 * {@link #startService()} in load order, and {@link #stopService()} in reverse order before destroying.
 */
public interface ModuleService extends ModuleComponent {

	/**
	 * Starts the service of this module.
	 */
	void startService() throws Exception;

	/**
	 * Stops the service of this module.
	 */
	void stopService() throws Exception;
}
