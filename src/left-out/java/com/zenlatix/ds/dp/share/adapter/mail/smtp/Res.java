/*
 * Holds one shared boot log API created once from the resource manager; the private constructor
 * blocks instantiation.
 */
package com.zenlatix.ds.dp.share.adapter.mail.smtp;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

@SuppressWarnings({"PMD.AvoidDuplicateLiterals"})
class Res {

    private final static LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    private Res() {
    }

    public static LogAPI boot() {
        return Res.boot;
    }

}
