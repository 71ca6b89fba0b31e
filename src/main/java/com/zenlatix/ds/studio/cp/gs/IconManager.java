/*
 * Loads the global schema icons from the local "studio/" resource path and caches each one by its
 * full name, so later calls reuse the same ImageIcon.
 */
package com.zenlatix.ds.studio.cp.gs;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * 
 * Icon manager.
 * 
 */
public class IconManager {
	
	private static final Map ICONMAP = new HashMap();
	
	static ImageIcon getIcon() {
		return getImage("GlobalSchema.png"); //$NON-NLS-1$
	}
	
	static ImageIcon getSmallIcon() {
		return getImage("GlobalSchema_small.png"); //$NON-NLS-1$
	}
	
	private static ImageIcon getImage(String key) {
		String name = "studio/" + key; //$NON-NLS-1$
		ImageIcon icon = (ImageIcon) ICONMAP.get(name);
		// A failed load is logged and nothing is cached, so null is returned and the next call
		// tries again.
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
