package com.zenlatix.ds.gui.comp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components out top to bottom at their preferred sizes, left aligned, with a
 * gap between them (and around them); a component that would pass the bottom starts a new column
 * to the right.
 */
public class VerticalFlowLayout implements LayoutManager {

	private final int vgap;

	/**
	 * @param vgap the gap in pixels between the components and at the edges
	 */
	public VerticalFlowLayout(int vgap) {
		this.vgap = vgap;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		int w = 0;
		// One gap for the top edge, then each visible component adds its height and the gap below
		// it. Example: gap 5 and heights 20 and 30 give 5 + 25 + 35 = 65.
		int h = vgap;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				Dimension d = c.getPreferredSize();
				w = Math.max(w, d.width);
				h += d.height + vgap;
			}
		}
		// This is the size of a single column, so columns to the right appear only when the parent
		// is given less height than this.
		return new Dimension(insets.left + insets.right + w + 2 * vgap, insets.top + insets.bottom + h);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int bottom = parent.getHeight() - insets.bottom;
		int x = insets.left + vgap;
		int y = insets.top + vgap;
		int columnWidth = 0;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible()) {
				continue;
			}
			Dimension d = c.getPreferredSize();
			// The second test keeps the first component of a column at the top even when it is
			// taller than the space, so a new column is never left empty.
			if (y + d.height > bottom && y > insets.top + vgap) {
				x += columnWidth + vgap;
				y = insets.top + vgap;
				columnWidth = 0;
			}
			c.setBounds(x, y, d.width, d.height);
			y += d.height + vgap;
			columnWidth = Math.max(columnWidth, d.width);
		}
	}
}
