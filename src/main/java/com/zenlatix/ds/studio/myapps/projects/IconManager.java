/*
 * Loads and caches image icons whose file names are resolved from message keys.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

class IconManager {

	/**
	 * Keyed by the resolved file name, so two message keys naming the same file share one icon.
	 */
	private final static Map ICONMAP = new HashMap();

	static ImageIcon getImage(String key) {
		String name = Messages.getString(key);
		ImageIcon icon = (ImageIcon) ICONMAP.get(name);
		if (icon == null) {
			synchronized (ICONMAP) {
				try {
					icon = ImageIconUtil.createImageIcon(IconManager.class, name);
					ICONMAP.put(name, icon);
				} catch (Exception e) {
					// On failure only a log entry is written and null is returned; nothing is
					// cached, so the next call retries.
					Res.studio().finfo("Couldn't load images.: " + name, e);
				}
			}
		}
		return icon;
	}
}
