package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.log.ResourceKey;

public class FixedLengthI18N {

    /**
     * <strong>Only Resource Bundle.</strong><br>
     * @return local string
     */
    public static String getString(ResourceKey key) {
        Assert.notNull(key, "key");
        return Res.getString(key);
    }

    /**
     * <strong>Only Resource Bundle.</strong><br>
     * @return local string
     */
    public static String getString(String key, Object[] arg) {
        Assert.notNull(key, "key");
        Assert.notNull(arg, "arg");
        return Res.getString(key, arg);
    }

    /**
     * <strong>Only Resource Bundle.</strong><br>
     * @return local string
     */
    public static String getString(ResourceKey key, Object[] arg) {
        Assert.notNull(key, "key");
        Assert.notNull(arg, "arg");
        return Res.getString(key, arg);
    }
}
