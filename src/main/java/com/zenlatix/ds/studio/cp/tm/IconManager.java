/*
 * Loads the task manager's icons by message key and caches them in a static map keyed by resource
 * path. Because the map stores each loaded icon under its path, later requests for the same path
 * return the stored icon instead of loading it again.
 */
package com.zenlatix.ds.studio.cp.tm;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * アイコンイメージを管理するクラスです。
 * 
 */
class IconManager {
	
	/**
	 * アイコンイメージのキャッシュです。
	 */
	private static final Map ICONMAP = new HashMap();

	/**
	 * 「アイコンイメージ」（大）を返します。
	 * 
	 * @return 「アイコンイメージ」（大）
	 */
	static ImageIcon getTaskManagerIcon() {
		return getImage("icon.taskmanager");
	}

	/**
	 * 「アイコンイメージ」（小）を返します。
	 * 
	 * @return 「アイコンイメージ」（小）
	 */
	static ImageIcon getTastManagerSmallIcon() {
		return getImage("icon.taskmanager.small");
	}

	
	/**
	 * 「注意」アイコンイメージを返します。
	 * 
	 * @return 「注意」アイコンイメージ
	 */
	static ImageIcon getWarningIcon() {
		return getImage("icon.warning");
	}

	/**
	 * 指定されたキーの画像を取得します。
	 * 
	 * @param key 指定されたキー
	 * @return 画像
	 */
	private static ImageIcon getImage(final String key) {
		// The key is first resolved through Messages to a file name, and that name is placed under
		// cp/tm/ to form both the resource path and the cache key.
		final String name = "cp/tm/" + Messages.getString(key);
		ImageIcon icon = (ImageIcon)ICONMAP.get(name);
		if (icon == null) {
			synchronized (ICONMAP) {
				try {
					// When loading throws, the failure is logged, nothing is cached, and null is
					// returned, so the next call for that key tries to load it again.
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
