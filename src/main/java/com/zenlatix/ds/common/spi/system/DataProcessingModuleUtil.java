/*
 * Locates data processing plug-in modules and builds their class loaders: each module gets a new
 * ModuleClassLoader over its own folder under modules, and every one of them is handed the single
 * shared loader over the share folder. Module names are paired with the data processing container
 * name.
 */
package com.zenlatix.ds.common.spi.system;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleName;

import java.io.File;

/**
 * Data processing 模組的目錄、classloader 與模組名稱工具。
 */
public class DataProcessingModuleUtil {

    private static final String MODULE_CONTAINER_NAME = "plugin/data_processing";
    private static final File DATA_PROCESSING_DIR = new File(LocalSystem.getPluginDir(
            "data_processing"));
    private static final File MODULES_DIR = new File(DATA_PROCESSING_DIR, "modules");
    private static final File SHARED_DIR = new File(DATA_PROCESSING_DIR, "share");
    /**
     * Built once when the class loads, so every module loader receives this same instance.
     */
    private static final ClassLoader SHARED_CLASS_LOADER = new SharedClassLoader(
            SHARED_DIR);

    public static File getModulesDir() {
        return MODULES_DIR;
    }

    public static ClassLoader newModuleClassLoader(String moduleName) {
        return new ModuleClassLoader(new File(MODULES_DIR, moduleName),
            SHARED_CLASS_LOADER);
    }

    public static ModuleName toModuleNameInstance(String moduleName) {
        return new ModuleName(moduleName, MODULE_CONTAINER_NAME);
    }

}
