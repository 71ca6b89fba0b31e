/*
 * Holds one "ds.studio" log channel, created when the class loads, that other classes in this
 * package report through.
 */
package com.zenlatix.ds.studio.cp.env;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

    private Res() {
  }

    public static LogAPI studio() {
        return studio;
    }

}
