/*
 * Holds this package's shared "ds.gui" logger.
 */
package sample.extensionobject;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private final static LogAPI gui = ResourceManager.getInstance().createLogAPI("ds.gui");

    private Res(){
    }
        
    /**
     * Returns the one logger built at class initialization.
     */
    public static LogAPI gui(){
        return gui;
    }
}
