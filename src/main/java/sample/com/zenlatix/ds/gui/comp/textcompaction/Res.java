/*
 * Supplies this package one shared "ds.gui" logger.
 */
package sample.com.zenlatix.ds.gui.comp.textcompaction;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private final static LogAPI gui = ResourceManager.getInstance().createLogAPI("ds.gui");

    /**
     * Private, so callers use the static accessor instead of creating instances.
     */
    private Res(){
    }
        
    public static LogAPI gui(){
        return gui;
    }
}
