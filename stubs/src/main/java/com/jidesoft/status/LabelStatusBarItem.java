/*
 * Stand-in for com.jidesoft.status.LabelStatusBarItem of JIDE's commercial Components product (not
 * served by any registry), written with the members this project calls.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * A status bar item showing a text.
 */
public class LabelStatusBarItem extends StatusBarItem {

	private static final long serialVersionUID = 1L;

	private final JLabel label = new JLabel(" "); //$NON-NLS-1$

	public LabelStatusBarItem() {
		add(label, BorderLayout.CENTER);
	}

	/**
	 * Shows the text; null or empty leaves the item blank.
	 */
	public void setText(String text) {
		label.setText(text == null || text.length() == 0 ? " " : text); //$NON-NLS-1$
	}

	public String getText() {
		return label.getText().trim();
	}
}
