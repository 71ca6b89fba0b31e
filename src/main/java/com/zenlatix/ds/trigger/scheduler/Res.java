/*
 * Gives static access to the scheduler package's localized strings and its boot logger, both
 * created once when the class loads. Callers pass either a ResourceKey, whose key field is looked
 * up, or a plain string key, with optional format arguments.
 */
package com.zenlatix.ds.trigger.scheduler;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys {

    /** String resources. */
    private static final ResourceStrings res = ResourceManager.getInstance()
            .createResourceStrings(
                    new String[] { "com.zenlatix.ds.trigger.scheduler" },
                    Res.class.getClassLoader());

    /** Logger for booting DS. */
    private static final ILogAPI boot = ResourceManager.getInstance()
            .createLogAPI("ds.boot", res);

    /**
     * Private, so the class is used only through its static methods.
     */
    private Res() {
    };

    public static String getString(ResourceKey key) {
        return res.getString(key.key);
    }

    public static String getString(ResourceKey key, Object arg) {
        return res.getString(key.key, arg);
    }

    public static String getString(ResourceKey key, Object[] args) {
        return res.getString(key.key, args);
    }

    public static String getString(String key) {
        return res.getString(key);
    }

    public static String getString(String key, Object arg) {
        return res.getString(key, arg);
    }

    public static String getString(String key, Object[] args) {
        return res.getString(key, args);
    }

    /**
     * Returns the ds.boot logger, which shares the string bundle; ScheduleTrigger.deserialize
     * warns through it when a day-of-week entry cannot be parsed.
     */
    public static ILogAPI boot() {
        return boot;
    }
}
