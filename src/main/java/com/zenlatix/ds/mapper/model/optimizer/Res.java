/*
 * Holds one shared log handle for the "ds.studio" category, created once at class load; the class
 * itself is never instantiated.
 */
package com.zenlatix.ds.mapper.model.optimizer;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI studio =
        ResourceManager.getInstance().createLogAPI(
                "ds.studio");


    private Res() { /* EMPTY */ }

    public static LogAPI studio() {
        return studio;
    }
}
