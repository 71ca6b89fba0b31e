/*
 * Caches ImageIcons loaded from the cp/gdr image folder, keyed by a path built from the message
 * text for the given key. The first request for a path loads and stores the icon, and later
 * requests reuse it.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

class IconManager {

    private static final Map ICONMAP = new HashMap();

    static ImageIcon getImage(String key) {
        String name = "cp/gdr/" + Messages.getString(key);
        ImageIcon icon = (ImageIcon) ICONMAP.get(name);
        // On a failed load the error is logged, nothing is stored, and null is returned, so the
        // next request for that key tries again.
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
