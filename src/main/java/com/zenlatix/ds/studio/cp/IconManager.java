/*
 * Loads control panel icons whose file names come from message resources under "cp/", and caches
 * each icon loaded successfully so later requests reuse it.
 */
package com.zenlatix.ds.studio.cp;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

class IconManager {

    private static final Map ICONMAP = new HashMap();

    static ImageIcon getControlPanelIcon() {
        return getImage("controlpanel.icon");
    }

    static ImageIcon getControlPanelSmallIcon() {
        return getImage("controlpanel.icon.small");
    }

    private static ImageIcon getImage(final String key) {
        final String name = "cp/" + Messages.getString(key);
        ImageIcon icon = (ImageIcon) ICONMAP.get(name);

        // On a cache miss the icon is loaded inside the lock; if loading fails, the error is
        // logged, null is returned and nothing is cached, so the next call tries again.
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
