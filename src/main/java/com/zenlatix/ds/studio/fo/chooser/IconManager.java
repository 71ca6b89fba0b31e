/*
 * Loads the chooser's icons by resource name, with the names taken from Messages, and caches each
 * loaded icon in a static map.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

class IconManager {
    /**
     * Shared by every caller and keyed by resource name, not by message key.
     */
    private static final Map ICONMAP = new HashMap();

    static ImageIcon getDirectoriesIcon() {
        return getImage("icon.directories");
    }

    static ImageIcon getDirectoryBigIcon() {
        return getImage("icon.directory.big");
    }

    /**
     * Looks up the name through Messages, returns a cached icon if there is one, and otherwise
     * loads it relative to IconManager and stores it. A failed load is reported and returns null
     * without caching, so the next call tries again.
     */
    private static ImageIcon getImage(String key) {
        String name = Messages.getString(key);
        ImageIcon icon = (ImageIcon) ICONMAP.get(name);
        if (icon == null) {
            synchronized (ICONMAP) {
                try {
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
