package com.zenlatix.ds.client.common.version;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.version.JarInfo;

import java.io.File;

/**
 * Sorts the jars of the version list into plug-in (adapter) modules and system modules. A module
 * jar is one whose manifest names a specification title; other jars (libraries) are neither.
 */
public final class JarInfoUtil {

	private JarInfoUtil() {
	}

	/**
	 * Tells whether the jar is a module under the plug-in directory.
	 */
	public static boolean isPluginModule(JarInfo jarInfo) {
		// Only the last name element of the plug-in directory is used, because jar paths are
		// relative to the home directory. For example, a directory ".../plugin" matches paths
		// starting with "plugin/".
		return isModule(jarInfo) && isUnder(jarInfo, new File(LocalSystem.getPluginDir()).getName());
	}

	/**
	 * Tells whether the jar is a module under the system directory.
	 */
	public static boolean isSystemModule(JarInfo jarInfo) {
		return isModule(jarInfo) && isUnder(jarInfo, new File(LocalSystem.getSystemDir()).getName());
	}

	private static boolean isModule(JarInfo jarInfo) {
		String title = jarInfo.getSpecTitle();
		// A title of only whitespace does not make a module.
		return title != null && title.trim().length() > 0;
	}

	/**
	 * The path is relative to the home directory and "/" separated.
	 */
	private static boolean isUnder(JarInfo jarInfo, String dirName) {
		String path = jarInfo.getPath();
		// The trailing "/" stops a sibling such as "pluginX/a.jar" from matching "plugin". A path
		// using "\" never matches.
		return path != null && path.startsWith(dirName + "/");
	}
}
