/*
 * Holds one log handle for the "ds.studio" channel, created once when the class loads and returned
 * by studio().
 */
package com.zenlatix.ds.mapper.model.checker;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res
{

    private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

    private Res()
    {
    }

    public static LogAPI studio()
    {
        return studio;
    }

}
