/*
 * Stand-in for com.sun.java.swing.plaf.windows.WindowsGraphicsUtils, which JDKs outside Windows do
 * not ship and no registry serves. Only paintText (called by JIDE's Eclipse-style menus) is here.
 */
package com.sun.java.swing.plaf.windows;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Text painting of the Windows look and feel.
 */
public class WindowsGraphicsUtils {

	/**
	 * Paints a button's or menu item's text with its mnemonic underlined: in the foreground colour
	 * when enabled, else in "Button.disabledForeground".
	 */
	public static void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text, int textShiftOffset) {
		FontMetrics fm = g.getFontMetrics();
		int mnemIndex = WindowsLookAndFeel.isMnemonicHidden() ? -1 : b.getDisplayedMnemonicIndex();
		Color color = b.getModel().isEnabled() ? b.getForeground() : UIManager.getColor("Button.disabledForeground");
		Color old = g.getColor();
		g.setColor(color != null ? color : b.getForeground());
		BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemIndex, textRect.x + textShiftOffset,
				textRect.y + fm.getAscent() + textShiftOffset);
		g.setColor(old);
	}
}
