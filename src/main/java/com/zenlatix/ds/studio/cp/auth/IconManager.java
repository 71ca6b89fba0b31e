/*
 * Maps a message key to an image file name under cp/auth/, loads that icon once and keeps it in a
 * static map keyed by the full path.
 */
package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * ユーザー管理に使用する各種アイコンを取得するためのクラスです. <br />
 * <p>
 * 
 */
class IconManager {

    private static final Map ICONMAP = new HashMap();

    static ImageIcon getUserAccountIcon() {
        return getImage("icon.useraccount");
    }

    static ImageIcon getUserAccountSmallIcon() {
        return getImage("icon.useraccount.small");
    }
    
    /**
     * When loading throws, the failure is logged and null is returned; nothing is stored, so the
     * next call tries again.
     */
    private static ImageIcon getImage(String key) {
        String name = "cp/auth/" + Messages.getString(key);
        ImageIcon icon = (ImageIcon) ICONMAP.get(name);
        if (icon == null) {
            synchronized (ICONMAP) {
                try {
                    icon = ImageIconUtil.createLocalImageIcon(name);
                    ICONMAP.put(name, icon);
                } catch (Exception e) {
                    Res.studio().finfo("Couldn't load images." + ": " + name, e);
                }
            }
        }
        return icon;
    }
}
