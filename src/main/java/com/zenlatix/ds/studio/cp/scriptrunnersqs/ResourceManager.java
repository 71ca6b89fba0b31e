/*
 * Loads this package's icons from under "cp/scriptrunnersqs/" and caches them by full path.
 * getIcon and getSmallIcon each name a fixed image file, and getImage returns the cached icon or
 * loads and caches a new one.
 */
package com.zenlatix.ds.studio.cp.scriptrunnersqs;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class ResourceManager {

    /**
     * アイコンのマップ
     */
    final private static Map ICONMAP = new HashMap();

    static ImageIcon getIcon() {
        return getImage("ScriptRunnerSQS.png");
    }

    static ImageIcon getSmallIcon() {
        return getImage("ScriptRunnerSQS_small.png");
    }

    /**
     * アイコンのimageを取得する
     */
    static ImageIcon getImage(String key) {
        String name = "cp/scriptrunnersqs/" + key;
        ImageIcon icon = (ImageIcon) ICONMAP.get(name);
        if (icon == null) {
            synchronized (ICONMAP) {
                // On a load failure the error is logged, nothing is cached and null is returned,
                // so a later call tries the load again.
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
