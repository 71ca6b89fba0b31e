package com.zenlatix.ds.gui.comp.dialog;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Getting instance for using resource management in representation layer 
 */
class Res {
    
    /**
     * The instance of guis log api
     */
    private static final LogAPI gui = ResourceManager.getInstance().createLogAPI("ds.gui");
    
    /**
     * private constructor of this class 
     */
    private Res() {
    }
    
    /**
     * Getting LogAPI guis as single instance 
     * @return the instance of LogAPI
     */
    public static LogAPI gui() {
        // The logger is created once when the class loads, so every caller shares the same
        // "ds.gui" instance.
        return gui;
    }

}
