/*
 * Holds the package's localized strings and four named log APIs as static singletons for the
 * classes in this package. Each getString overload passes its key and arguments straight to the
 * shared ResourceStrings. The ResourceKey overloads pass its key field. The accessors hand out the
 * same ILogAPI instances on every call.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys{

    /**
     * The bundle is named after this package and loaded with this class's class loader. It must be
     * declared before the log APIs, because static fields initialize in source order and each
     * createLogAPI call receives res.
     */
    private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(
            new String[] {"com.zenlatix.ds.kernel.modules.container.sr"}, Res.class.getClassLoader()); //$NON-NLS-1$
    private static final ILogAPI exec = ResourceManager.getInstance().createLogAPI("ds.kernel.srcon.execution", res);
    private static final ILogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.srcon", res);
    private static final ILogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot", res);
    private static final ILogAPI xmllog = ResourceManager.getInstance().createLogAPI("ds.kernel.srcon.xmllog", res);

    /**
     * The private constructor keeps Res from being instantiated; it is used only through its
     * static members.
     */
    private Res() {
    }
    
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
    
    public static ILogAPI exec() {
        return exec;
    }
    
    public static ILogAPI log() {
        return log;
    }
    
    public static ILogAPI boot() {
        return boot;
    }
    
    public static ILogAPI xmllog() {
        return xmllog;
    }
}
