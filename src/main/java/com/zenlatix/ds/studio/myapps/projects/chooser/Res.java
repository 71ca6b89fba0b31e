/*
 * Creates one log handle when the class loads and returns it from a static accessor; the private
 * constructor blocks instances.
 */
package com.zenlatix.ds.studio.myapps.projects.chooser;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI studio;

    static {
        studio = ResourceManager.getInstance().createLogAPI("ds.studio");
    }

    private Res() {
    }

    public static LogAPI studio() {
        return studio;
    }
}
