/*
 * Stand-in for com.jidesoft.status.StatusBar of JIDE's commercial Components product (not served by
 * any registry), written with the members this project calls.
 */
package com.jidesoft.status;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A status bar: its items are laid out left to right, each at its preferred width.
 */
public class StatusBar extends JPanel {

	private static final long serialVersionUID = 1L;

	public StatusBar() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}

	public Dimension getMinimumSize() {
		return new Dimension(0, super.getMinimumSize().height);
	}
}
