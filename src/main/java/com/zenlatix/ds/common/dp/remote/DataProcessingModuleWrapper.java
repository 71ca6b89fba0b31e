/*
 * Serializable holder of a module name that builds that module's class loader on first request and
 * keeps it for later calls.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.system.DataProcessingModuleUtil;

import java.io.Serializable;

class DataProcessingModuleWrapper
        implements Serializable {
    private static final long serialVersionUID = 8818626788206352510L;
    private final String moduleName;
    /**
     * Transient, so it is null after deserialization and is rebuilt lazily from moduleName.
     */
    private transient ClassLoader classLoader;

    DataProcessingModuleWrapper(String moduleName) {
        Assert.notNullNorBlank(moduleName, "moduleName");
        this.moduleName = moduleName;
    }

    ClassLoader getModuleClassLoader() {
        if (classLoader == null) {
            classLoader = DataProcessingModuleUtil
                    .newModuleClassLoader(moduleName);
        }
        return classLoader;
    }
}
