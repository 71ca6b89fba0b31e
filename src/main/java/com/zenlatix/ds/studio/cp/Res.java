/*
 * Holds one shared log handle for the "ds.studio" channel, created when the class loads; the
 * private constructor prevents instances.
 */
package com.zenlatix.ds.studio.cp;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private final static LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

    private Res() {
        super();
    }

    public static LogAPI studio() {
        return studio;
    }
}
