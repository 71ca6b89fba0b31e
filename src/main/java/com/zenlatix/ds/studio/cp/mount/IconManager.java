/*
 * Loads mount-related icons by turning a message key into a file name under "cp/mount/" and
 * caching each loaded icon under that full name in a static map. Each getter only supplies its
 * key.
 */
package com.zenlatix.ds.studio.cp.mount;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * アイコンを管理するクラスです。
 * 内部Mapにキャッシュして必要である時にアイコンを提供する機能を有します。
 *
 */
class IconManager {

	private static final Map ICONMAP = new HashMap();

	static ImageIcon getMountManagerIcon() {
		return getImage("icon.mountmanager"); //$NON-NLS-1$
	}
	static ImageIcon getMountManagerSmallIcon() {
		return getImage("icon.mountmanager.small"); //$NON-NLS-1$
	}

	static ImageIcon getMountPointIcon() {
		return getImage("icon.mountpoint"); //$NON-NLS-1$
	}
	static ImageIcon getMountPointLargeIcon() {
		return getImage("icon.mountpoint.large"); //$NON-NLS-1$
	}
	static ImageIcon getMountIcon() {
		return getImage("icon.mount"); //$NON-NLS-1$
	}
	static ImageIcon getMountSmallIcon() {
		return getImage("icon.mount.small"); //$NON-NLS-1$
	}
	static ImageIcon getUnmountIcon() {
		return getImage("icon.unmount"); //$NON-NLS-1$
	}

	/**
	 * 指定のキーにより画像アイコンを返します。
	 *
	 * @param key イメージを特定するためのキー
	 * @return 作成された画像アイコン
	 */
	private static ImageIcon getImage(String key) {
		String name = "cp/mount/" + Messages.getString(key); //$NON-NLS-1$

		// The cache is keyed by the resolved path, so two keys that resolve to the same file share
		// one icon.
		ImageIcon icon = (ImageIcon) ICONMAP.get(name);
		if (icon == null) {
			synchronized (ICONMAP) {
				try {
					icon = ImageIconUtil.createLocalImageIcon(name);
					ICONMAP.put(name, icon);
				} catch (Exception e) {
					Res.studio().finfo(
						"Couldn't load images.: " + name, //$NON-NLS-1$
						e);
				}
			}
		}
		return icon;
	}
}
