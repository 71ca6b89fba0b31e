package com.zenlatix.ds.kernel.modules.mgr.version;

import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.common.version.ComponentInfoMap;
import com.zenlatix.ds.common.version.JarInfo;
import com.zenlatix.ds.common.version.VersionLoader;

import java.util.Map;
import java.util.TreeMap;

/**
 * The version manager module: the versions of the server's components (the jars of the system and
 * plug-in directories and the version file), read anew on each call.
 */
public class DataSpiderVersionManagerImpl implements VersionManager, ModuleComponent {

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
	}

	/** {@inheritDoc} */
	public void init() throws Exception {
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
	}

	/** {@inheritDoc} */
	public ComponentInfoMap loadComponentInfo() {
		return VersionLoader.loadComponentInfo();
	}

	/** @return jar path -> patch name of the jars that carry a patch (manifest Implementation-Patch-Name) */
	public Map<String, String> getPatchInfoMap() {
		// The TreeMap keeps the result sorted by jar path. Plug-in jars are added after system
		// jars, so a path that appears in both keeps the plug-in jar's patch name.
		Map<String, String> map = new TreeMap<String, String>();
		addPatches(VersionLoader.loadSystemJarInfo(), map);
		addPatches(VersionLoader.loadPluginJarInfo(), map);
		return map;
	}

	private static void addPatches(Map<String, JarInfo> jars, Map<String, String> map) {
		for (JarInfo jar : jars.values()) {
			// Jars whose patch name is null or empty are left out, so an empty map means no
			// patched jar was found.
			if (jar.getImplPatchName() != null && jar.getImplPatchName().length() > 0) {
				map.put(jar.getPath(), jar.getImplPatchName());
			}
		}
	}
}
