package com.zenlatix.plaf.zenlatix;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicRadioButtonMenuItemUI;

/**
 * Radio button menu item UI of the Zenlatix look and feel; its defaults are read under the
 * property prefix, which subclasses change.
 */
public class ZenlatixRadioButtonMenuItemUI extends BasicRadioButtonMenuItemUI {

	/**
	 * Swing calls this reflectively by name, so it must stay public and static.
	 */
	public static ComponentUI createUI(JComponent c) {
		// Swing calls createUI once per menu item, so each gets its own instance.
		return new ZenlatixRadioButtonMenuItemUI();
	}
}
