/*
 * Holds one log API for the "ds.designer" category, created when the class is first loaded.
 */
package com.zenlatix.ds.designer.gui.field;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private static final LogAPI designer = ResourceManager.getInstance().createLogAPI("ds.designer");
    
    private Res(){};
    
    public static LogAPI designer(){
        return designer;
    }
}
