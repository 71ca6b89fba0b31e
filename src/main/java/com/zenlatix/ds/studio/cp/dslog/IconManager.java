/*
 * Loads images for this package by message key, taking the file name under cp/dslog/ from the
 * key's message text and caching each loaded icon in a shared map. A failed load is logged, is not
 * cached, and returns null.
 */
package com.zenlatix.ds.studio.cp.dslog;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

class IconManager {
    
    private static final Map ICONMAP = new HashMap();
    
    private IconManager() {
        
    }
    
    static ImageIcon getImage(String key) {
        // The cache key is this full path, not the message key.
        final String name = "cp/dslog/" + Messages.getString(key);
        ImageIcon icon = (ImageIcon) ICONMAP.get(name);
        if(icon == null) {
            synchronized(ICONMAP) {
                try {
                    icon = ImageIconUtil.createLocalImageIcon(name);
                    ICONMAP.put(name, icon);
                } catch(Exception e) {
                    Res.studio().finfo("Couldn't load images.: " + name, e);
                }
            }
        }
        return icon;
    }
    
}
