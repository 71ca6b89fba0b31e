package com.zenlatix.ds.client.common.gs;

import com.zenlatix.ds.common.spi.config.GlobalSchema;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

/**
 * A table of global schemas (name, category, project, owner, script, component), sortable by a
 * click on a column header. The schemas come from a supplier, asked again on {@link #refresh()};
 * the selected schemas are handed to a consumer whenever the selection changes.
 */
public class GlobalSchemaTable extends JTable {

	private static final long serialVersionUID = 1L;

	private static final int COLUMN_NAME = 0;

	private static final int COLUMN_CATEGORY = 1;

	private static final int COLUMN_PROJECT = 2;

	private static final int COLUMN_OWNER = 3;

	private static final int COLUMN_SCRIPT = 4;

	private static final int COLUMN_COMPONENT = 5;

	private static final String[] COLUMN_KEYS = { "GlobalSchemaTable.column.name",
			"GlobalSchemaTable.column.category", "GlobalSchemaTable.column.project",
			"GlobalSchemaTable.column.owner", "GlobalSchemaTable.column.script",
			"GlobalSchemaTable.column.component" };

	/**
	 * Transient, so a deserialized table has a null supplier, which refresh treats as no schemas.
	 */
	private final transient Supplier<List<GlobalSchema>> supplier;

	private final GlobalSchemaTableModel model = new GlobalSchemaTableModel();

	/**
	 * @param supplier          gives the schemas to show (asked now and on each refresh)
	 * @param schemaIcon        the icon shown before each schema's name, or null
	 * @param ascendingIcon     the header icon of a column sorted ascending
	 * @param descendingIcon    the header icon of a column sorted descending
	 * @param selectionMode     a ListSelectionModel selection mode
	 * @param selectionListener given the selected schemas (in table order) on each change
	 */
	public GlobalSchemaTable(Supplier<List<GlobalSchema>> supplier, final Icon schemaIcon,
			final Icon ascendingIcon, final Icon descendingIcon, int selectionMode,
			final Consumer<List<GlobalSchema>> selectionListener) {
		this.supplier = supplier;
		setModel(model);
		// The sorter reorders view rows only. Every schema lookup converts a view row to a model
		// row, so sorting never mismatches rows and schemas.
		setRowSorter(new TableRowSorter<GlobalSchemaTableModel>(model));
		setSelectionMode(selectionMode);
		setShowGrid(false);
		// Turned off only after setModel has built the columns, so a later structure change keeps
		// these columns and the name renderer set below.
		setAutoCreateColumnsFromModel(false);

		getColumnModel().getColumn(COLUMN_NAME).setCellRenderer(new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// The renderer component is shared across rows, so the icon is set on every call;
				// a null icon shows none.
				setIcon(schemaIcon);
				return this;
			}
		});

		// The existing header renderer is wrapped rather than replaced. It keeps its look and only
		// gains the sort icon.
		final TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
		getTableHeader().setDefaultRenderer(new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				// The column given here is a view index, but sort keys hold model indexes, hence
				// the conversion below.
				Component c = headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus,
						row, column);
				if (c instanceof JLabel) {
					((JLabel) c).setIcon(getSortIcon(convertColumnIndexToModel(column), ascendingIcon,
							descendingIcon));
					((JLabel) c).setHorizontalTextPosition(JLabel.LEADING);
				}
				return c;
			}
		});

		getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {
			// Adjusting events during a drag are skipped, so the listener gets one list per
			// finished change.
			if (!e.getValueIsAdjusting() && selectionListener != null) {
				selectionListener.accept(getSelectedGlobalSchemas());
			}
		});

		// Called last, once the renderers and selection listener are in place.
		refresh();
	}

	/**
	 * Reads the schemas from the supplier again (a null list shows none); the sort order stays.
	 */
	public void refresh() {
		// A null supplier and a null list both give an empty table.
		List<GlobalSchema> schemas = supplier == null ? null : supplier.get();
		model.setSchemas(schemas == null ? Collections.<GlobalSchema> emptyList() : schemas);
	}

	/**
	 * @param row a row of the table (as sorted)
	 * @return the schema shown in the row
	 */
	public GlobalSchema getGlobalSchema(int row) {
		// The row is a view index and must be converted, because the sorter may have reordered
		// rows.
		return model.getSchema(convertRowIndexToModel(row));
	}

	/**
	 * @return the selected schemas, in table order
	 */
	public List<GlobalSchema> getSelectedGlobalSchemas() {
		List<GlobalSchema> selected = new ArrayList<GlobalSchema>();
		for (int row : getSelectedRows()) {
			selected.add(getGlobalSchema(row));
		}
		return selected;
	}

	/**
	 * @return the name of the (first) selected schema, or null when none is selected
	 */
	public String getSelectedGlobalSchemaName() {
		int row = getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected.
		return row < 0 ? null : getGlobalSchema(row).getName();
	}

	private Icon getSortIcon(int modelColumn, Icon ascendingIcon, Icon descendingIcon) {
		RowSorter<?> sorter = getRowSorter();
		if (sorter == null) {
			return null;
		}
		// Only a column that appears in the sort keys gets an icon; UNSORTED gets none.
		for (RowSorter.SortKey key : sorter.getSortKeys()) {
			if (key.getColumn() == modelColumn) {
				if (key.getSortOrder() == SortOrder.ASCENDING) {
					return ascendingIcon;
				}
				if (key.getSortOrder() == SortOrder.DESCENDING) {
					return descendingIcon;
				}
			}
		}
		return null;
	}

	private static final class GlobalSchemaTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private List<GlobalSchema> schemas = new ArrayList<GlobalSchema>();

		void setSchemas(List<GlobalSchema> schemas) {
			// Copied, so changes to the supplier's list reach the table only through refresh,
			// which keeps the row count in step with the fired events.
			this.schemas = new ArrayList<GlobalSchema>(schemas);
			fireTableDataChanged();
		}

		GlobalSchema getSchema(int row) {
			return schemas.get(row);
		}

		@Override
		public int getRowCount() {
			return schemas.size();
		}

		@Override
		public int getColumnCount() {
			return COLUMN_KEYS.length;
		}

		@Override
		public String getColumnName(int column) {
			return Messages.getString(COLUMN_KEYS[column]);
		}

		@Override
		public Object getValueAt(int row, int column) {
			GlobalSchema schema = schemas.get(row);
			switch (column) {
			case COLUMN_NAME:
				return schema.getName();
			case COLUMN_CATEGORY:
				// A null category gives a null value, which the default renderer shows as an empty
				// cell.
				return schema.getCategory() == null ? null : schema.getCategory().toString();
			case COLUMN_PROJECT:
				return schema.getProjectName();
			case COLUMN_OWNER:
				return schema.getProjectOwner();
			case COLUMN_SCRIPT:
				return schema.getScriptName();
			case COLUMN_COMPONENT:
				return schema.getComponentName();
			default:
				return null;
			}
		}
	}
}
