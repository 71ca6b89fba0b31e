/*
 * Class loader over a shared directory, prepared through the superclass setup method; one
 * constructor also takes an explicit parent loader.
 */
package com.zenlatix.ds.common.spi.system;

import com.zenlatix.ds.common.fw.lang.DataSpiderURLClassLoader;

import java.io.File;

/**
 * Plug-in shared classloader，載入共用目錄下的資源。
 */
class SharedClassLoader extends DataSpiderURLClassLoader {

    SharedClassLoader(File sharedDirectory) {
        super.setup(sharedDirectory, false);
    }

     SharedClassLoader(File sharedDirectory, ClassLoader parent) {
        super(parent);
        super.setup(sharedDirectory, false);
    }

}
