/*
 * Builds the console's list of system modules from the component info that the VersionManager
 * loads. getSystemModuleList walks the component names in sorted order and keeps an entry only if
 * its jar sits under the system path, one of its vendor fields matches the vendor constant, and
 * its titles and version hold real values rather than placeholders. Each entry it keeps becomes a
 * ModuleInfo built from the jar's implementation title, vendor, version and patch name.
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

public class SystemModuleService {
    private static final String SYSTEM_PATH = "system"; //$NON-NLS-1$
    private static final String IMPLE_NAME_EMPTY = "${Implementation-Title}";
    private static final String IMPLE_VERSION_NA = "N/A";
    private static final String VENDOR_ZENLATIX = "ZENLATIX K.K.";

    private final VersionManager vm; // NOPMD

    public SystemModuleService(VersionManager vm) {
        this.vm = vm;
    }
    
    public ModuleInfo[] getSystemModuleList() {
        // Get version info from ComponentInfos
        ComponentInfoMap infoMap = vm.loadComponentInfo();
        Map<String, ComponentInfo> compoInfoMap = infoMap.map();
        // Copying the keys into a TreeSet sorts them in natural String order, so the returned
        // array follows component name order rather than map order.
        Set<String> keySetString = new TreeSet<String>(compoInfoMap
                .keySet());
        List<ModuleInfo> moduleList = new ArrayList<ModuleInfo>();
        int count = 0;
        for (Iterator<String> i = keySetString.iterator(); i.hasNext();) {
            String name = i.next();
            ComponentInfo info = compoInfoMap.get(name);
            // Check whether a system component or not
            JarInfo jarInfo = info.getJarInfo();
            boolean isSystem = false;
            // A component with no jar info is never listed.
            if (jarInfo != null) {
                // This is a plain prefix test, so any path that begins with these characters
                // passes, for example both "system/a.jar" and "systemx/a.jar".
                isSystem = jarInfo.getPath().startsWith(SYSTEM_PATH);
                if (isSystem) {
                    boolean isZenlatixComp = isZenlatixComponent(
                            jarInfo.getImplVendor(), jarInfo
                                    .getSpecVendor());
                    if (isZenlatixComp) {
                        // A title that still holds the unexpanded manifest placeholder, or a
                        // version of "N/A", marks the manifest as unfilled, and the component is
                        // dropped.
                        boolean isBlandContents = jarInfo.getImplTitle()
                                .equals(IMPLE_NAME_EMPTY)
                                || jarInfo.getImplVersion().equals(
                                        IMPLE_VERSION_NA);
                        if (!isBlandContents) {
                            // Skip if the spec title is DataSpider, a placeholder or blank
                            String specTitle = jarInfo
                                    .getSpecTitle();
                            // A title beginning with "$" is another unexpanded placeholder, and
                            // trim() makes a title of only spaces count as blank.
                            if (!specTitle.startsWith("$") && !specTitle.startsWith("DataSpider") && !specTitle.trim().equals("")) {
                                ModuleInfo m = new ModuleInfo(
                                        jarInfo.getImplTitle(),
                                        jarInfo.getImplVendor(),
                                        jarInfo.getImplVersion(),
                                        jarInfo.getImplPatchName());
                                moduleList.add(m);
                            }

                        }
                    }
                }
            }
            count++;
        }
        // If nothing matches, the result is a zero-length array, never null.
        return moduleList.toArray(new ModuleInfo[0]);
    }

    /**
     * Case is ignored, and a match on either vendor field is enough; equalsIgnoreCase returns
     * false for a null argument, so a null vendor simply does not match.
     */
    private boolean isZenlatixComponent(String implVenodr, String specVendor) {
        if (VENDOR_ZENLATIX.equalsIgnoreCase(implVenodr)
                || VENDOR_ZENLATIX.equalsIgnoreCase(specVendor)) {
            return true;
        }
        return false;
    }

}
