/*
 * Loads the repository database icons and caches them in a static map. The two accessors each pass
 * a message key to getImage. getImage resolves the key to a file name, prefixes it with "cp/db/",
 * and uses that path both as the resource to load and as the cache key. After the first successful
 * load, the same ImageIcon instance is returned for that path.
 */
package com.zenlatix.ds.studio.cp.db;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * アイコンマネージャークラスです。
 */
class IconManager {

    /** アイコンマップです。 */
    private static final Map ICONMAP = new HashMap();
    
    /**
     * リポジトリーデータベースアイコンを取得します。
     * @return リポジトリーデータベースアイコンです。
     */
    static ImageIcon getRepositoryDatabaseIcon() {
        // イメージアイコンを返します。
        return getImage("icon.repositorydatabase"); //$NON-NLS-1$
    }
    
    /**
     * 小さなリポジトリーデータベースアイコンを取得します。
     * @return 小さなリポジトリーデータベースアイコンです。
     */
    static ImageIcon getRepositoryDatabaseSmallIcon() {
        // イメージアイコンを返します。
        return getImage("icon.repositorydatabase.small"); //$NON-NLS-1$
    }
    
    /**
     * キーに応じたアイコンを取得します。
     * @param key アイコンのファイル名を記述したプロパティ名です。
     * @return アイコンです。取得できなかった場合はnullになります。
     */
    private static ImageIcon getImage(String key) {
        // アイコンファイルです。
        String name = "cp/db/" + Messages.getString(key); //$NON-NLS-1$
        // アイコンを取得します。
        ImageIcon icon = (ImageIcon) ICONMAP.get(name);
        // アイコンが生成されていない場合です。
        if (icon == null) {
            // アイコンマップに対してロックをかけます。
            synchronized (ICONMAP) {
                // If createLocalImageIcon throws, the exception is logged and null is returned
                // with nothing stored. A later call therefore tries the load again instead of
                // caching the failure. The map is only written while holding its lock.
                try {
                    // アイコンを生成します。
                    icon = ImageIconUtil.createLocalImageIcon(name);
                    // アイコンマップに入れておきます。
                    ICONMAP.put(name, icon);
                // 何かしらの例外が発生した場合です。
                } catch (Exception e) {
                    // デバッグ情報を出力します。
                    Res.studio().finfo("Couldn't load images.: " + name, e); //$NON-NLS-1$
                }
            }
        }
        // アイコンを返します。
        return icon;
    }
}
