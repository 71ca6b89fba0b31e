/*
 * Gives code in this package one shared "ds.gui" logger.
 */
package sample.com.zenlatix.ds.gui.comp.taskpane;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    /**
     * Built once during class initialization; gui() returns this same instance on every call.
     */
    private final static LogAPI gui = ResourceManager.getInstance().createLogAPI("ds.gui");

    private Res(){
    }
        
    public static LogAPI gui(){
        return gui;
    }
}
