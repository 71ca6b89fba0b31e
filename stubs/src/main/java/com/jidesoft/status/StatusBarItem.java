/*
 * Stand-in for com.jidesoft.status.StatusBarItem of JIDE's commercial Components product (not
 * served by any registry), written with the members this project calls.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * One cell of a {@link StatusBar}, drawn with a lowered border; its preferred width can be fixed.
 */
public class StatusBarItem extends JPanel {

	private static final long serialVersionUID = 1L;

	private int preferredWidth = -1;

	public StatusBarItem() {
		super(new BorderLayout());
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
	}

	/**
	 * Fixes the width of the item; a negative width returns to the content's width.
	 */
	public void setPreferredWidth(int width) {
		this.preferredWidth = width;
		revalidate();
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		return preferredWidth < 0 ? d : new Dimension(preferredWidth, d.height);
	}

	public Dimension getMaximumSize() {
		return preferredWidth < 0 ? super.getMaximumSize() : getPreferredSize();
	}
}
