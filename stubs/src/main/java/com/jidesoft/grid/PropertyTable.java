/*
 * Stand-in for com.jidesoft.grid.PropertyTable of JIDE's commercial Grids product (not served by
 * any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A tree table of a {@link PropertyTableModel}: category rows are drawn bold on a grey band, and the
 * value column of each property is drawn and edited by the renderer and editor its property gives
 * (by default those of {@link CellRendererManager} and {@link CellEditorManager} for its type; a
 * Boolean without a registered renderer is drawn as a check box).
 */
public class PropertyTable extends TreeTable {

	private static final long serialVersionUID = 1L;

	private final TableCellRenderer categoryRenderer = new DefaultTableCellRenderer() {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component c = super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
			c.setFont(c.getFont().deriveFont(Font.BOLD));
			if (!isSelected) {
				Color band = UIManager.getColor("control"); //$NON-NLS-1$
				c.setBackground(band == null ? Color.LIGHT_GRAY : band);
			}
			return c;
		}
	};

	private final TableCellRenderer valueRenderer = new DefaultTableCellRenderer() {
		private static final long serialVersionUID = 1L;

		protected void setValue(Object value) {
			setText(value == null ? "" : ObjectConverterManager.toString(value)); //$NON-NLS-1$
		}
	};

	public PropertyTable() {
		this(new PropertyTableModel<Property>());
	}

	public PropertyTable(PropertyTableModel<?> model) {
		super(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setRowHeight(Math.max(getRowHeight(), 20));
		getTableHeader().setReorderingAllowed(false);
		setSurrendersFocusOnKeystroke(true);
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$
	}

	/**
	 * @return the table's model
	 */
	public PropertyTableModel<?> getPropertyTableModel() {
		return (PropertyTableModel<?>) getModel();
	}

	/**
	 * @return the property of the selected row, or null
	 */
	public Property getSelectedProperty() {
		int row = getSelectedRow();
		Row r = row < 0 ? null : getRowAt(row);
		return r instanceof Property ? (Property) r : null;
	}

	int getIndent(Row row) {
		if (row instanceof Property && !(((Property) row).getParent() instanceof PropertyTableModel.CategoryRow)
				&& getModel() instanceof PropertyTableModel && !((PropertyTableModel<?>) getModel()).isIndentNonCategoryRow()) {
			return (depth(row) - 1) * INDENT + 4;
		}
		return super.getIndent(row);
	}

	public TableCellRenderer getCellRenderer(int row, int column) {
		Row r = getRowAt(row);
		if (r instanceof PropertyTableModel.CategoryRow) {
			return categoryRenderer;
		}
		if (r instanceof Property && convertColumnIndexToModel(column) == 1) {
			Property p = (Property) r;
			TableCellRenderer renderer = p.getTableCellRenderer();
			if (renderer == null || renderer.getClass() == DefaultTableCellRenderer.class) {
				return p.getType() == Boolean.class || p.getType() == boolean.class ? getDefaultRenderer(Boolean.class) : valueRenderer;
			}
			return renderer;
		}
		return super.getCellRenderer(row, column);
	}

	public TableCellEditor getCellEditor(int row, int column) {
		Row r = getRowAt(row);
		if (r instanceof Property && convertColumnIndexToModel(column) == 1) {
			CellEditor editor = ((Property) r).getCellEditor();
			if (editor instanceof TableCellEditor) {
				return (TableCellEditor) editor;
			}
		}
		return super.getCellEditor(row, column);
	}
}
