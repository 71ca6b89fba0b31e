/*
 * Holds one shared LogAPI for the "ds.gui" category, created when the class loads and returned by
 * gui().
 */
package com.zenlatix.ds.gui.comp.actioncombo;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI gui = ResourceManager.getInstance()
            .createLogAPI("ds.gui");

    private Res() {
    }

    public static LogAPI gui() {
        return gui;
    }
}
