/*
 * Holds a single LogAPI for the "ds.studio" category, created once when the class loads and
 * returned by studio().
 */
package com.zenlatix.ds.studio.myapps;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI studio = ResourceManager.getInstance()
            .createLogAPI("ds.studio");

    private Res() {
    }

    public static LogAPI studio() {
        return studio;
    }

}
