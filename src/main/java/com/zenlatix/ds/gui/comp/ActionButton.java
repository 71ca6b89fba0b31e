package com.zenlatix.ds.gui.comp;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * The narrow button placed at the right of a text field to open an editor for its value.
 */
public class ActionButton extends JButton {

	/**
	 * 2 px left and right, none top or bottom, so the button stays narrow.
	 */
	private static final java.awt.Insets MARGIN = new java.awt.Insets(0, 2, 0, 2);

	public ActionButton() {
		setMargin(MARGIN);
	}

	public ActionButton(Action action) {
		super(action);
		setMargin(MARGIN);
	}
}
