/*
 * Loads Swing icons for this package by resolving a message key to a resource name, then caching
 * each loaded icon in a shared map keyed by that resolved name.
 */
package com.zenlatix.ds.studio.myapps.triggers;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

class IconManager {
    private static final Map ICONMAP = new HashMap();

    static ImageIcon getImage(String key) {
        String name = Messages.getString(key);
        ImageIcon icon = (ImageIcon) ICONMAP.get(name);
        if (icon == null) {
            synchronized (ICONMAP) {
                try {
                    // A failed load is logged and returns null without adding anything to the map,
                    // so the next call with the same key tries to load the icon again.
                    icon = ImageIconUtil.createImageIcon(IconManager.class, name);
                    ICONMAP.put(name, icon);
                } catch (Exception e) {
                    Res.studio().finfo("Couldn't load images.: " + name, e);
                }
            }
        }
        return icon;
    }
}
