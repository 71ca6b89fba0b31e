/*
 * Locates trigger plug-in modules and builds their class loaders. There is one extra level: each
 * module loader gets the trigger share loader, which is itself created with the kernel share
 * loader as its parent. Module names are paired with the trigger container name.
 */
package com.zenlatix.ds.common.spi.system;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleName;

import java.io.File;

/**
 * Trigger 模組的目錄、classloader 與模組名稱工具。
 */
public class TriggerModuleUtil {

    private static final String MODULE_CONTAINER_NAME = "plugin/trigger";
    private static final File TRIGGER_DIR = new File(LocalSystem.getPluginDir("trigger"));
    private static final File MODULES_DIR = new File(TRIGGER_DIR, "modules");
    private static final File SHARED_DIR = new File(TRIGGER_DIR, "share");
    private static final File KERNEL_DIR = new File(LocalSystem.getSystemKernelDir());
    private static final File KERNEL_SHARED_DIR = new File(KERNEL_DIR, "share");
    /**
     * Has to be declared before SHARED_CLASS_LOADER, which takes it as its parent, because static
     * initializers run in declaration order.
     */
    private static final ClassLoader KERNEL_SHARED_CLASS_LOADER = new SharedClassLoader(
            KERNEL_SHARED_DIR);
    private static final ClassLoader SHARED_CLASS_LOADER = new SharedClassLoader(
            SHARED_DIR, KERNEL_SHARED_CLASS_LOADER);

    public static File getModulesDir() {
        return MODULES_DIR;
    }

    /**
     * Creates a new loader on every call; the shared loaders are reused.
     */
    public static ClassLoader newModuleClassLoader(String moduleName) {
        return new ModuleClassLoader(new File(MODULES_DIR, moduleName),
            SHARED_CLASS_LOADER);
    }

    public static ModuleName toModuleNameInstance(String moduleName) {
        return new ModuleName(moduleName, MODULE_CONTAINER_NAME);
    }

}
