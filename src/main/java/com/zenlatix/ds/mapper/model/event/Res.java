/*
 * Package-private, non-instantiable holder of one shared LogAPI, created from ResourceManager
 * under the "ds.studio" name and returned by studio().
 */
package com.zenlatix.ds.mapper.model.event;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private final static LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

    private Res() {
        // NOP
    }
    
    public static LogAPI studio() {
        return studio;
    }
}
