package com.zenlatix.plaf.zenlatix;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * Combo box UI of the Zenlatix look and feel.
 */
public class ZenlatixComboBoxUI extends MetalComboBoxUI {

	/**
	 * Swing calls this reflectively by name, so it must stay public and static.
	 */
	public static ComponentUI createUI(JComponent c) {
		// A new instance per combo box, so no UI state is shared between them.
		return new ZenlatixComboBoxUI();
	}
}
