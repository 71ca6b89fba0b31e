/*
 * Builds the bar over the output schema tree: a collapse button, the title and an expand button in
 * one row. Each button is a label whose mouse listener shows a highlighted icon while the pointer
 * is over it and passes a click to the mediator, which does the collapsing or expanding.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The bar over the output schema tree: its title and the collapse-all and expand-all buttons
 * (the output-side twin of InputSchemaTreeControlPanel).
 */
class OutputSchemaTreeControlPanel extends JPanel {

	private final IMediator mediator;

	OutputSchemaTreeControlPanel(IMediator mediator) {
		Assert.notNull(mediator, "mediator"); //$NON-NLS-1$
		this.mediator = mediator;

		JLabel label = new JLabel(Res.getString(LocalKeys.TREE_OUTPUT_DESTINATION));
		label.setForeground(Images.SCHEMA_CONTROL_FOREGROUND);
		label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));

		// Glue on both sides of the label splits the spare width evenly, keeping the title centred
		// and the buttons at the ends.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(new CollapseAllButton());
		add(Box.createHorizontalGlue());
		add(label);
		add(Box.createHorizontalGlue());
		add(new ExpandAllButton());
		setBackground(Images.SCHEMA_CONTROL_BACKGROUND);
	}

	/** The &lt;&lt; button: collapses every output node. */
	private class CollapseAllButton extends JLabel {
		CollapseAllButton() {
			setIcon(Images.LEFT_ALL_ICON);
			addMouseListener(new MouseAdapter() {
				// Reacts to any click, whatever the button or click count.
				public void mouseClicked(MouseEvent e) {
					mediator.collapseAllOutputTreeNodes();
				}

				public void mouseEntered(MouseEvent e) {
					setIcon(Images.LEFT_ALL_SELECTED_ICON);
				}

				// Restores the plain icon, so the highlight lasts only while the pointer is over
				// it.
				public void mouseExited(MouseEvent e) {
					setIcon(Images.LEFT_ALL_ICON);
				}
			});
		}
	}

	/** The &gt;&gt; button: expands every output node. */
	private class ExpandAllButton extends JLabel {
		ExpandAllButton() {
			setIcon(Images.RIGHT_ALL_ICON);
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					mediator.expandAllOutputTreeNodes();
				}

				public void mouseEntered(MouseEvent e) {
					setIcon(Images.RIGHT_ALL_SELECTED_ICON);
				}

				public void mouseExited(MouseEvent e) {
					setIcon(Images.RIGHT_ALL_ICON);
				}
			});
		}
	}
}
