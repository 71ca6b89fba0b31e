package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.properties;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Package private resource accessor.
 */
class Res
{
    /**
     * boot logger
     */
    private static final LogAPI boot;

    static
    {
        // The logger is created once, when the class loads.
        boot = ResourceManager.getInstance().createLogAPI("ds.boot");
    }

    /**
     * no instantiation constructor
     */
    private Res()
    {
    }

    /**
     * boot logger accessor
     */
    public static LogAPI boot()
    {
        // Every caller shares the same logger instance.
        return boot;
    }
}
