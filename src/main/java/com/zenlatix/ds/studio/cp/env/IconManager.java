/*
 * Loads Swing icons from the "cp/env/" resource folder, where Messages maps each key to a file
 * name, and caches them in a shared map so each path is loaded once.
 */
package com.zenlatix.ds.studio.cp.env;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

class IconManager {
    private static final Map ICONMAP = new HashMap();

    static ImageIcon getImage(String key) {
        String path = "cp/env/" + Messages.getString(key);
        ImageIcon image = (ImageIcon) ICONMAP.get(path);

        if (image == null) {
            synchronized (ICONMAP) {

                try {
                    image = ImageIconUtil.createLocalImageIcon(path);
                    ICONMAP.put(path, image);
                } catch (Exception e) {
                    // A failed load is logged and not cached, so null is returned and the next
                    // request for this key tries again.
                    Res.studio().finfo("Couldn't load images.: " + path, e);
                }

            }
        }

        return image;
    }

}
