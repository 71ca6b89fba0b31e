/*
 * Stand-in for com.jidesoft.pane.CollapsiblePanes of JIDE's commercial Components product (not
 * served by any registry), written with the members this project calls.
 */
package com.jidesoft.pane;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A column of {@link CollapsiblePane}s (or other components), top to bottom; addExpansion puts the
 * free space below the last one.
 */
public class CollapsiblePanes extends JPanel {

	private static final long serialVersionUID = 1L;

	public CollapsiblePanes() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		if (comp instanceof javax.swing.JComponent) {
			((javax.swing.JComponent) comp).setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		super.addImpl(comp, constraints, index);
	}

	/**
	 * Adds the filler that takes the space left below the panes; call it after the last pane.
	 */
	public void addExpansion() {
		add(Box.createVerticalGlue());
	}
}
