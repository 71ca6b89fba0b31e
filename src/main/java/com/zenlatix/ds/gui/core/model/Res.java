/*
 * Supplies this package a single static LogAPI built from "ds.gui" the first time Res loads.
 */
package com.zenlatix.ds.gui.core.model;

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
