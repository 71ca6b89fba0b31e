/*
 * Holds the single "ds.studio" logger that classes in this package, such as IconManager, use to
 * report messages.
 */
package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * ResourceManagerから作成されるリソース
 * 
 * 
 */
class Res {

    // logger for Studio
    private static final LogAPI studio = ResourceManager
            .getInstance().createLogAPI("ds.studio");

    private Res() {
    }

    static public LogAPI studio() {
        return studio;
    }
}
