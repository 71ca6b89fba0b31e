/*
 * One check box is reused and returned for every cell, so each call resets the colours, state and
 * border left by the previous cell.
 */
package com.zenlatix.ds.gui.comp;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a Boolean cell as a centred check box (checked for Boolean.TRUE) in the table's
 * selection colours.
 */
public class BooleanCellRenderer extends JCheckBox implements TableCellRenderer {

	public BooleanCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (table != null) {
			setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		}
		// Anything but Boolean.TRUE, including null or a non-Boolean value, leaves the box
		// unchecked.
		setSelected(Boolean.TRUE.equals(value));
		// Unfocused cells get no border, which clears the highlight a focused cell left behind.
		setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null); //$NON-NLS-1$
		return this;
	}
}
