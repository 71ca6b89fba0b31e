/*
 * Exposes one "ds.studio" log API, created once at class load; the private constructor blocks
 * instantiation.
 */
package com.zenlatix.ds.studio.fo.editor;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI studio =
        ResourceManager.getInstance().createLogAPI("ds.studio");

    private Res() {
        // do nothing
    }

    public static LogAPI studio() {
        return studio;
    }
}
