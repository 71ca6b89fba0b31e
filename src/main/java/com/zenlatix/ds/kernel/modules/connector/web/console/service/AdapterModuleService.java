/*
 * Builds the console's list of adapter modules from the component info that VersionManager loads.
 * Names are walked in sorted order. A component is kept only if it has jar info, either its
 * implementation or its specification vendor equals the vendor constant ignoring case, its jar
 * path starts with the plugin prefix, and its spec title does not start with "$".
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.common.version.ComponentInfo;
import com.zenlatix.ds.common.version.ComponentInfoMap;
import com.zenlatix.ds.common.version.JarInfo;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.ModuleInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class AdapterModuleService {

	private static final String VENDOR_ZENLATIX = "ZENLATIX K.K.";
	private static final String PLUGIN_PATH = "plugin";
	private final VersionManager vm;

	public AdapterModuleService(VersionManager vm) {
		this.vm = vm;
	}

	public ModuleInfo[] getAdapterModuleList() {
		ComponentInfoMap infoMap = vm.loadComponentInfo();
		Map<String, ComponentInfo> compoInfoMap = infoMap.map();
		// Copying the keys into a TreeSet sorts them, so the returned array is in name order; keys
		// "b" and "a" yield "a" first.
		Set<String> keySetString = new TreeSet<String>(compoInfoMap.keySet());

		List<ModuleInfo> moduleList = new ArrayList<ModuleInfo>();
		int count = 0;

		for (Iterator<String> iterator = keySetString.iterator(); iterator
				.hasNext();) {
			String name = iterator.next();
			ComponentInfo info = compoInfoMap.get(name);
			JarInfo jarInfo = info.getJarInfo();

			if (jarInfo == null) {
				continue;
			}

			// ベンダが対象外の場合は破棄
			if (!isZenlatixComponent(jarInfo.getImplVendor(), jarInfo
					.getSpecVendor())) {
				continue;
			}

			if (isAdapter(jarInfo)) {
				// Adapters whose spec title begins with "$" are left out of the list.
				if (jarInfo.getSpecTitle().startsWith("$")) {
					continue;
				}

				ModuleInfo module = new ModuleInfo(jarInfo.getImplTitle(),
						jarInfo.getImplVendor(), jarInfo.getImplVersion(),
						jarInfo.getImplPatchName());

				moduleList.add(module);
			}

			count++;
		}

		// When no component qualifies, this returns an empty array rather than null.
		return moduleList.toArray(new ModuleInfo[0]);
	}

	/**
	 * Either vendor field is enough; a null vendor simply fails the case-insensitive comparison.
	 */
	private boolean isZenlatixComponent(String implVenodr, String specVendor) {
		return VENDOR_ZENLATIX.equalsIgnoreCase(implVenodr)
				|| VENDOR_ZENLATIX.equalsIgnoreCase(specVendor);
	}

	private boolean isAdapter(JarInfo jarInfo) {
		// Classification is by path prefix only, so a jar at "plugin/x.jar" counts as an adapter.
		return jarInfo.getPath().startsWith(PLUGIN_PATH);
	}
}
