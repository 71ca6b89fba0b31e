/*
 * Gives classes in this package one shared LogAPI, created from "ds.gui" when Res is initialized.
 */
package com.zenlatix.ds.gui.core;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    
    private static final LogAPI gui = ResourceManager.getInstance().createLogAPI("ds.gui");
    
    private Res() {
    }

    public static LogAPI gui() {
        return gui;
    }

}
