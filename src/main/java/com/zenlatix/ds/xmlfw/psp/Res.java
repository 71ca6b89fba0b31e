/*
 * Provides this package's static LogAPI under the name "ds.xmlfw", created once at class
 * initialization.
 */
package com.zenlatix.ds.xmlfw.psp;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private Res() {}

    private final static LogAPI log = ResourceManager.getInstance().createLogAPI("ds.xmlfw");

    public static LogAPI xmlfw() {
        return log;
    }
}
