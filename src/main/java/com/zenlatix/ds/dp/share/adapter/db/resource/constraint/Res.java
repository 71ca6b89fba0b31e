/*
 * Keeps one logger for the "ds.boot" channel, created once from the ResourceManager singleton when
 * the class loads and returned by a static accessor; the private constructor prevents instances.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res
{
    private Res()
    {

    }

    private static final LogAPI boot = ResourceManager.getInstance()
        .createLogAPI("ds.boot"); //$NON-NLS-1$

    public static LogAPI boot()
    {
        return Res.boot;
    }
}
