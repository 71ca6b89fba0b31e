/*
 * Resolves an icon id to a resource name through Messages and caches each loaded ImageIcon under
 * that name. If loading fails, it logs the failure and returns null, and caches nothing, so a
 * later call tries again.
 */
package com.zenlatix.ds.studio.myapps.logs;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * My Appsのアイコンを管理するクラス。
 *
 */
class IconManager {

    private final static Map ICONMAP = new HashMap();

    /**
     * ID をキーにMy Appsのアイコン画像を取得する。
     *
     * @param id キー
     * @return 該当なければNull
     */
    static ImageIcon getImage(String id) {

        String name = Messages.getString(id);
        ImageIcon imageicon = (ImageIcon) ICONMAP.get(name);
        if (imageicon == null) {
            synchronized (ICONMAP) {
                try {
                    imageicon = ImageIconUtil.createImageIcon(IconManager.class, name);
                    // The map is only written inside this lock.
                    ICONMAP.put(name, imageicon);
                } catch (Exception ex) {
                    Res.studio().finfo("Couldn't load images.: " + name, ex);
                }
            }
        }
        return imageicon;
    }
}
