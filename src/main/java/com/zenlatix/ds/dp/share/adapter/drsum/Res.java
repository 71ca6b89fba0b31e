/*
 * A static-only gateway to localized strings from the bundle base
 * "com.zenlatix.ds.dp.share.adapter.drsum", loaded through this class's own class loader. It also
 * exposes a shared "ds.boot" logger that uses the same strings. PropertyKey builds all its labels
 * through this class during static initialization. Implementing LocalKeys lets code inside this
 * class name key constants without a prefix.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys {
    private static final ResourceStrings res =
            ResourceManager.getInstance().createResourceStrings(
            new String[] { "com.zenlatix.ds.dp.share.adapter.drsum", }, Res.class.getClassLoader()); //$NON-NLS-1$
    private static final ILogAPI boot =
            ResourceManager.getInstance().createLogAPI("ds.boot", res); //$NON-NLS-1$


    /**
     * A private constructor, so the class is used only through its static methods.
     */
    private Res() {
    }


    /**
     * The ResourceKey overloads unwrap key.key and delegate to the matching String-key lookup.
     */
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

	/**
	 * A call with exactly one extra argument binds to the two-argument overload above. Only zero,
	 * two or more arguments, or an Object[], reach this varargs form.
	 */
	public static String getString(String key, Object... args) {
		return res.getString(key,args);
	}

	public static ILogAPI boot() {
		return boot;
	}

}
