/*
 * Lays out a horizontal status strip: a fixed-width count label, a thin vertical separator, then
 * glue. Subclasses implement setCount and can reach countLabel, which the constructor creates.
 */
package com.zenlatix.ds.studio.cp.common;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public abstract class StatusBar extends JPanel {

	protected JLabel countLabel;

	protected StatusBar() {
		countLabel = createCountLabel();

		setBorder(new EmptyBorder(3, 3, 3, 3));
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(countLabel);
		add(createSeparator());
		add(Box.createHorizontalGlue());
	}

	protected abstract void setCount(final int count);

	private static JLabel createCountLabel() {
		return new JLabel() {
			{
				// Setting preferred, minimum and maximum to the same 210x16 stops BoxLayout from
				// resizing the label when its text changes.
				setPreferredSize(new Dimension(210, 16));
				setMaximumSize(new Dimension(210, 16));
				setMinimumSize(new Dimension(210, 16));
			}
		};
	}

	private static JSeparator createSeparator() {
		return new JSeparator(SwingConstants.VERTICAL) {
			{
				// Capping the width at 3 stops BoxLayout from stretching the separator, so the
				// trailing glue takes the spare width instead.
				setMaximumSize(new Dimension(3, 16));
			}
		};
	}
}
