/*
 * Stand-in for com.jidesoft.grid.TreeTable of JIDE's commercial Grids product (not served by any
 * registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table over a {@link TreeTableModel}: the first column is indented by the depth of each row and
 * shows an expand mark (a triangle) for rows with children; a click on the mark, or a double click
 * on the first column, expands or collapses the row. It works on any renderer set on the column,
 * since the indentation is added as a border when the cell is prepared.
 */
public class TreeTable extends JTable {

	private static final long serialVersionUID = 1L;

	/** Width of one level of indentation, which also holds the expand mark. */
	static final int INDENT = 16;

	public TreeTable() {
		this(null);
	}

	public TreeTable(TableModel model) {
		super(model);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				int column = columnAtPoint(e.getPoint());
				if (row < 0 || column != 0) {
					return;
				}
				Row r = getRowAt(row);
				if (!(r instanceof ExpandableRow) || !((ExpandableRow) r).hasChildren()) {
					return;
				}
				Rectangle cell = getCellRect(row, column, false);
				int markX = cell.x + (depth(r) - 1) * INDENT;
				boolean onMark = e.getX() >= markX && e.getX() < markX + INDENT;
				if (onMark || e.getClickCount() == 2) {
					toggle((ExpandableRow) r);
				}
			}
		});
	}

	/**
	 * @return the row shown at the view index, or null when the model is not a tree table model
	 */
	public Row getRowAt(int rowIndex) {
		TableModel model = getModel();
		if (!(model instanceof TreeTableModel) || rowIndex < 0 || rowIndex >= getRowCount()) {
			return null;
		}
		return ((TreeTableModel<?>) model).getRowAt(convertRowIndexToModel(rowIndex));
	}

	public void expandAll() {
		if (getModel() instanceof TreeTableModel) {
			((TreeTableModel<?>) getModel()).expandAll();
		}
	}

	public void collapseAll() {
		if (getModel() instanceof TreeTableModel) {
			((TreeTableModel<?>) getModel()).collapseAll();
		}
	}

	private void toggle(ExpandableRow row) {
		if (isEditing()) {
			getCellEditor().stopCellEditing();
		}
		((TreeTableModel<?>) getModel()).expandRow(row, !row.isExpanded());
	}

	/**
	 * @return the depth of the row below the invisible root, 1 for a top row
	 */
	static int depth(Row row) {
		int depth = 1;
		if (row instanceof ExpandableRow) {
			for (ExpandableRow p = ((ExpandableRow) row).getParent(); p != null && !(p instanceof RootExpandableRow); p = p.getParent()) {
				depth++;
			}
		}
		return depth;
	}

	/**
	 * @return the indentation in pixels of the first column for the row
	 */
	int getIndent(Row row) {
		return depth(row) * INDENT;
	}

	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		if (column == 0 && c instanceof JComponent) {
			Row r = getRowAt(row);
			if (r != null) {
				JComponent jc = (JComponent) c;
				Border mark = new ExpandMarkBorder(getIndent(r), r instanceof ExpandableRow && ((ExpandableRow) r).hasChildren() ? Boolean.valueOf(((ExpandableRow) r).isExpanded()) : null);
				Border old = jc.getBorder();
				jc.setBorder(old == null ? mark : new CompoundBorder(mark, old));
			}
		}
		return c;
	}

	/** Leaves room on the left and draws the expand mark in the last INDENT pixels of it. */
	private static final class ExpandMarkBorder implements Border {
		private final int left;
		private final Boolean expanded;

		ExpandMarkBorder(int left, Boolean expanded) {
			this.left = left;
			this.expanded = expanded;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			if (expanded == null) {
				return;
			}
			Color color = UIManager.getColor("Label.foreground"); //$NON-NLS-1$
			g.setColor(color == null ? Color.DARK_GRAY : color);
			int cx = x + left - INDENT + INDENT / 2;
			int cy = y + height / 2;
			if (expanded.booleanValue()) {
				g.fillPolygon(new int[] { cx - 4, cx + 4, cx }, new int[] { cy - 2, cy - 2, cy + 3 }, 3);
			} else {
				g.fillPolygon(new int[] { cx - 2, cx - 2, cx + 3 }, new int[] { cy - 4, cy + 4, cy }, 3);
			}
		}

		public Insets getBorderInsets(Component c) {
			return new Insets(0, left, 0, 0);
		}

		public boolean isBorderOpaque() {
			return false;
		}
	}
}
