/*
 * Wraps an icon scaled to small size and draws a fixed mark image over its top-left corner. Width
 * and height come from the scaled icon, so the mark never changes the size.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.gui.comp.ScaledIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;

public class PSPNotSupportedSmallIcon implements Icon {

	private final Icon originalSmallIcon;

	/**
	 * Private so that instances are only made through the factory, which scales the icon first.
	 */
	private PSPNotSupportedSmallIcon(Icon icon) {
		this.originalSmallIcon = icon;
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y) {
		originalSmallIcon.paintIcon(c, g, x, y);
		drawPSPNotSupportMark(g);
	}

	private void drawPSPNotSupportMark(Graphics g) {
		Image pspNotSupportMark = ResourceManager.getImageIcon("PSPNotSupported_verySmall.png").getImage();
		g.drawImage(pspNotSupportMark, 0, 0, null);
	}

	public int getIconWidth() {
		return originalSmallIcon.getIconWidth();
	}

	public int getIconHeight() {
		return originalSmallIcon.getIconHeight();
	}

	public static Icon createPSPNotSupportedSmallIcon(Icon originalIcon) {
		return new PSPNotSupportedSmallIcon(ScaledIcon.createSmallIcon(originalIcon));
	}
	
}
