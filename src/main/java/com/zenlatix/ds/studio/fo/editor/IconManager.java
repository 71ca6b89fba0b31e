/*
 * Caches image icons: getImage maps a message key to a resource name, then returns the icon stored
 * under that name or loads it with ImageIconUtil and stores it.
 */
package com.zenlatix.ds.studio.fo.editor;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

class IconManager {

    // icon resource name <-> image icon
    private final static Map ICONMAP =
        new HashMap();    

    static ImageIcon getImage(String key) {
        String label = Messages.getString(key);
        ImageIcon icon = (ImageIcon) ICONMAP.get(label);
        if (null == icon) {
            synchronized (ICONMAP) {
                try {
                    icon = ImageIconUtil.createImageIcon(IconManager.class, label);
                    ICONMAP.put(label, icon);
                } catch (Exception e) {
                    Res.studio().finfo("Couldn't load images.: " + label, e);
                }
            }
        }
        return icon;
    }    
}
