package com.zenlatix.ds.studio.cp.applog;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Caches icons by their resource path so each image is loaded only once.
 */
class IconManager {
    
    private static final Map ICONMAP = new HashMap();
    
    /**
	 * Returns the ImageIcon whose file name is the message value of the
	 * specified key, loading it under "cp/applog/" and caching it.
   	 */
    static ImageIcon getImage(String metaInfo) {
    	String name = "cp/applog/" + Messages.getString(metaInfo);
    	ImageIcon icon = (ImageIcon) ICONMAP.get(name);
		// The map is read without a lock, so two threads can both miss and load the same icon. A
		// failed load is not cached, so it is retried on the next call and null is returned.
		if (icon == null) {
		    synchronized (ICONMAP) {
			    try {
			    	icon = ImageIconUtil.createLocalImageIcon(name);
			        ICONMAP.put(name, icon);
			    } catch (Exception e) {
		            Res.studio().finfo("Couldn't load images.: " + name, e);
			    }
			}
		}
		return icon;

    }
    
    
}
