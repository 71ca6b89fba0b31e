/*
 * Loads the four fixed icons used by the previewer from resources next to this class and caches
 * them by file name. The icons are fetched once while the class is initialised and are then handed
 * out by the static getters.
 */
package com.zenlatix.ds.studio.pe.editor.previewer;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

class IconManager {

	/**
	 * Declared before the icon fields on purpose: static initialisers run top to bottom, and
	 * getImage needs this map to exist already.
	 */
	private static final Map ICONMAP = new HashMap();
	private static final ImageIcon TABLE_ICON = getImage("tableIcon.gif");
	private static final ImageIcon SEARCH_ICON = getImage("search.png");
	private static final ImageIcon SHOW_RIGHT_ICON = getImage("show_right.png");
	private static final ImageIcon BACK_ICON = getImage("back.png");
	
	static ImageIcon getTableIcon() {
		return TABLE_ICON;
	}
	
	static ImageIcon getSearchIcon() {
		return SEARCH_ICON;
	}
	
	static ImageIcon getShowRightIcon() {
		return SHOW_RIGHT_ICON;
	}
	
	static ImageIcon getBackIcon() {
		return BACK_ICON;
	}
	
	private static ImageIcon getImage(String name) {
		ImageIcon icon = (ImageIcon)ICONMAP.get(name);
		if (icon == null) {
			try {
				// If loading fails, the exception is swallowed, the icon stays null and nothing is
				// cached, so that getter returns null.
				icon = ImageIconUtil.createImageIcon(IconManager.class, name);
				ICONMAP.put(name, icon);
			} catch (Exception e) {}
		}
		return icon;
	}
	
}
