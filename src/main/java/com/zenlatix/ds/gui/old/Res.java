/*
 * Loads the com.zenlatix.ds.gui.old string bundle once through Res's class loader and creates the
 * ds.gui ILogAPI with that bundle. Every getString overload reads from that same bundle.
 */
package com.zenlatix.ds.gui.old;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys {
    
	/**
	 * This field must stay declared before gui. Static fields initialize in text order, so
	 * otherwise gui would receive a null res.
	 */
	private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(
			new String[]{"com.zenlatix.ds.gui.old"}, Res.class.getClassLoader()); //$NON-NLS-1$

    private static final ILogAPI gui = ResourceManager.getInstance().createLogAPI("ds.gui", res);
    
    private Res() {
    }

    /**
     * The ResourceKey overloads look up key.key, so they resolve the same entries as the String
     * overloads.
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
    
    public static String getString(String key, Object[] args) {
        return res.getString(key, args);
    }

    public static ILogAPI gui() {
        return gui;
    }

}
