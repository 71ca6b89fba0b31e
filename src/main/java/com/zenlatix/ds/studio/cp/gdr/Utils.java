/*
 * Builds a GlobalDataResourceType from a pool configuration. It reads the module label, resource
 * label, default type and pool-support flag from the controller's metadata for that module.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.PoolConf;

/**
 * Creates the selected resource type.
 */
public class Utils {

    static GlobalDataResourceType createSelectedResourceTypeFor(GlobalDataResourceController gdrController, PoolConf poolConf) throws Exception {
        // A null pool configuration yields null rather than a type.
        if (poolConf == null) {
            return null;
        }

        String moduleName = poolConf.getModuleName();
        String resourceName = poolConf.getResourceName();

        DataProcessingModuleMetaData metaData = gdrController.getModuleInfo(moduleName);
        DataProcessingModuleInfo moduleInfo = metaData.getModuleInfo();
        String moduleLabel = moduleInfo.getStringAttribute("label");
        ModuleItem moduleItem = new ModuleItem(moduleName, moduleLabel);

        ResourceInfo resourceInfo = metaData.getResourceInfo(resourceName);
        String resourceLabel = resourceInfo.getStringAttribute("resource.label");
        boolean globalResource = isGlobalResource(resourceInfo);
        boolean poolSupported = isPoolSupported(resourceInfo);
        // A missing or empty resource.label falls back to the resource name. For example, a
        // resource named Reader with no label is shown as Reader.
        if (resourceLabel == null || resourceLabel.equals("")) {
            resourceLabel = resourceName;
        }

        GlobalDataResourceItem globalDataResourceItem = new GlobalDataResourceItem(resourceName, resourceLabel, globalResource, poolSupported);
        return new GlobalDataResourceType(moduleItem, globalDataResourceItem);
    }

    /**
     * True only when resource.defaulttype equals globalresource exactly. The attribute has to be
     * present, since equals is called on it directly.
     */
    private static boolean isGlobalResource(ResourceInfo info) {
        Assert.notNull(info, "ResourceInfo");
        String type = info.getStringAttribute("resource.defaulttype");
        return type.equals("globalresource");
    }

    /**
     * Checks whether the resource supports pooling.
     *
     * @param info the selected resource info
     * @return whether pooling is supported
     */
    private static boolean isPoolSupported(ResourceInfo info) {
        Assert.notNull(info, "ResourceInfo");
        return info.getBooleanAttribute("pool.supported");
    }

    /**
     * Not instantiable, because all helpers are static.
     */
    private Utils() {
    }
}
