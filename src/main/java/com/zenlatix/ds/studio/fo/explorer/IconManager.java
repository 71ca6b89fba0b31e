package com.zenlatix.ds.studio.fo.explorer;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Manages all file explorer images.
 */
class IconManager {

    /**
     * The cache is keyed by the resolved resource name, not by the message key. A raw HashMap
     * shared across threads.
     */
    private static final Map ICONMAP = new HashMap();

    //////////////////////////////////////////////////////////////
    //
    //  Accessor methods
    //
    //////////////////////////////////////////////////////////////

    /**
     * Gets the file explorer icon.
     * @return the file explorer icon
     */
    static ImageIcon getExplorerIcon() {
        return getImage("icon.explorer");
    }

    /**
     * Gets the small file explorer icon.
     * @return the small file explorer icon
     */
    static ImageIcon getExplorerSmallIcon() {
        return getImage("icon.explorer.small");
    }

    /**
     * A failed load is logged, not cached, so the next call tries again and returns null
     * meanwhile.
     */
    private static ImageIcon getImage(String key) {
        String name = Messages.getString(key);
        // This read happens outside the lock, so two threads may both miss and each create the
        // icon. The later put wins.
        ImageIcon icon = (ImageIcon) ICONMAP.get(name);

        if (icon == null) {
            // Only the load and the insert are serialized. A lookup can run at the same time as a
            // put.
            synchronized (ICONMAP) {
                try {
                    icon = ImageIconUtil.createImageIcon(
                        IconManager.class, name);
                    ICONMAP.put(name, icon);
                }
                catch (Exception e) {
                    Res.studio().finfo("Couldn't load images.: " + name, e);
                }
            }
        }
        return icon;
    }
}
