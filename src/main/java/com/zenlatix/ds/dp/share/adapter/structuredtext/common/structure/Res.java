/*
 * Creates one "ds.boot" logger from ResourceManager when the class loads and returns it from a
 * static accessor.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res
{
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    private Res()
    {}

    public static LogAPI boot()
    {
        return Res.boot;
    }
}
