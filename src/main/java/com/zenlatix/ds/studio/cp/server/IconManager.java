/*
 * Loads image icons and caches them in a static map keyed by their resolved path, using either a
 * classpath resource or the local image loader. A failed load is logged and returns null without
 * being cached, so a later call tries again.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Icon manager.
 * 
 */
class IconManager {

	private static final Map ICONMAP = new HashMap();

	static ImageIcon getZenlatixLogoIcon() {
		return getImage("icon.logo.zenlatix");
	}

	static ImageIcon getDataSpiderLogoIcon() {
		return getImage("icon.logo.dataspider");
	}

	/**
	 * Only the load and the put run under the lock; the cache read does not.
	 */
	static ImageIcon getImageByFullPath(String path) {
		ImageIcon icon = (ImageIcon) ICONMAP.get(path);
		if (icon == null) {
			synchronized (ICONMAP) {
				try {
					icon = ImageIconUtil.createImageIcon(IconManager.class, "/" + path);
					ICONMAP.put(path, icon);
				} catch (Exception e) {
					Res.studio().finfo("Couldn't load images.: " + path, e);
				}
			}
		}
		return icon;
	}

	static ImageIcon getImageFromLocal(String fullkey) {
		ImageIcon icon = (ImageIcon) ICONMAP.get(fullkey);
		if (icon == null) {
			synchronized (ICONMAP) {
				try {
					icon = ImageIconUtil.createLocalImageIcon(fullkey);
					ICONMAP.put(fullkey, icon);
				} catch (Exception e) {
					Res.studio().finfo("Couldn't load images.: " + fullkey, e);
				}
			}
		}
		return icon;
	}

	static ImageIcon getImage(String key) {
		// The key names a message whose value is the file name under cp/server/.
		String name = "cp/server/" + Messages.getString(key);
		ImageIcon icon = (ImageIcon) ICONMAP.get(name);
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
