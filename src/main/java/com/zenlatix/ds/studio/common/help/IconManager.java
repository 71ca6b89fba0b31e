/*
 * Loads each image once and keeps it in a shared static map keyed by image name.
 */
package com.zenlatix.ds.studio.common.help;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Iconの管理クラス.
 *
 */
class IconManager {
    private static final Map ICONMAP = new HashMap();

    /**
     * 指定したkeyに対するIconイメージを返します.
     *
     * @param key イメージ名を取得するリソースキー
     * @return Iconイメージ
     */
    static ImageIcon getImage(String key){
        // The key is first turned into an image name, so different keys that give the same name
        // share one cached icon.
        String name = Messages.getString(key);
        ImageIcon icon = (ImageIcon)ICONMAP.get(name);
        if (icon == null){
            synchronized (ICONMAP) {

                try {
                    // If loading fails, nothing is cached and null is returned, so the next call
                    // tries again.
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
