package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.common.fw.Assert;

/**
 * The kind of a global resource: a resource of a data-processing module.
 */
class GlobalDataResourceType {

    private final ModuleItem module;

    private final GlobalDataResourceItem resource;

    /**
     * @param module   the module
     * @param resource the module's resource
     */
    GlobalDataResourceType(ModuleItem module, GlobalDataResourceItem resource) {
        // Both parts are required, so the getters and toString never meet a null part.
        Assert.notNull(module, "ModuleItem");
        Assert.notNull(resource, "GlobalDataResourceItem");
        this.module = module;
        this.resource = resource;
    }

    String getModuleName() {
        return module.getName();
    }

    String getModuleLabel() {
        return module.getLabel();
    }

    String getResourceName() {
        return resource.getName();
    }

    String getResourceLabel() {
        return resource.getLabel();
    }

    /**
     * Pool support comes from the resource, not the module.
     */
    boolean isPoolSupported() {
        return resource.isPoolSupported();
    }

    @Override
    public String toString() {
        // Shown as module label, then resource label, e.g. "A" and "B" give "A - B".
        return getModuleLabel() + " - " + getResourceLabel();
    }
}
