/*
 * Caches icons by the resource name that a message key resolves to, loading each icon relative to
 * this class on first request. A failed load is logged and returns null without caching, so later
 * calls try again.
 */
package com.zenlatix.ds.studio.myapps.services;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

class IconManager {
	private static final Map ICONMAP = new HashMap();

	static ImageIcon getImage(String key) {

		String name = Messages.getString(key);
		ImageIcon icon = (ImageIcon) ICONMAP.get(name);

		if (icon == null) {
			synchronized (ICONMAP) {
				try {
					icon = ImageIconUtil.createImageIcon(IconManager.class,
							name);
					ICONMAP.put(name, icon);
				} catch (Exception e2) {
					Res.studio().finfo("Couldn't load images.: " + name, e2);
				}
			}
		}

		return icon;
	}
}
