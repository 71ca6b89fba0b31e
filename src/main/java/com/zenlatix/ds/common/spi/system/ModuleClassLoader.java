package com.zenlatix.ds.common.spi.system;

import com.zenlatix.ds.common.fw.lang.DataSpiderURLClassLoader;

import java.io.File;

/**
 * Plug-in module classloader: the module directory itself is the classpath root and its jars are
 * added beside it.
 */
class ModuleClassLoader extends DataSpiderURLClassLoader {

    ModuleClassLoader(File moduleDirectory, ClassLoader parent) {
        super(parent);
        // Setup runs inside the constructor, so the loader has its URLs before anyone can use it.
        super.setup(moduleDirectory, true);
    }

}
