package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.version.ComponentInfoMap;

import java.util.Map;

/**
 * Version information of the server installation.
 */
public interface VersionManager {

	/**
	 * Returns the components (jars and ".version" entries) of the installation.
	 */
	ComponentInfoMap loadComponentInfo();

	/**
	 * Returns the applied patches (patch name to its description), or null when there are none.
	 */
	Map<String, String> getPatchInfoMap();
}
