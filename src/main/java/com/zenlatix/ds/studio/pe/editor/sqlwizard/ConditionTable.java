/*
 * Shows the model's conditions in three columns. The first is a read-only column name, the second
 * is a value edited by VariableInsertCellEditor, and the third is an AND/OR choice linking each
 * condition to the next. ConditionTableModel holds the Condition array passed to setConditions,
 * and conditionChanged reloads it from the model on each event. Boolean isAnd values are shown and
 * edited as AND or OR text and turned back into Boolean when an edit is committed. The last row's
 * AND/OR cell cannot be edited. Extending ColumnEditorTable lets dispose reach the value and
 * AND/OR editors.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class ConditionTable extends ColumnEditorTable implements ConditionModelListener {

	// column indices
	private final static int INDEX_CONDITION = 0;
	/**
	 * These are model indices, used both for the TableColumn constructors and for the switch
	 * statements in the model.
	 */
	private final static int INDEX_VALUE = 1;
	private final static int INDEX_AND_OR = 2;

	// column names
	private final static String[] columnNames = {
			Messages.getString("condition.column.first"),
			Messages.getString("condition.column.second"),
			Messages.getString("condition.column.third")
	};

	// values of AND/OR column
	private static final String AND = "AND";

	private static final String OR = "OR";


	ConditionTable(Services services) {
		Assert.notNull(services, "Services");
		setName("ConditionTable");
		setModel(new ConditionTableModel());
		// setModel auto-creates default columns; this call replaces them with the custom
		// three-column model.
		setColumnModel(createColumnModel(services));
		// With reordering off, view column indices always equal model indices. isCellEditable
		// compares its view column directly against the model constants, and that comparison
		// relies on this.
		getTableHeader().setReorderingAllowed(false);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public boolean isCellEditable(int row, int column) {
		if (column == INDEX_CONDITION) {
			return false;
		} else if (column == INDEX_AND_OR) {
			// With 3 rows, row 2 is the last row, so its AND/OR cell is locked, while rows 0 and 1
			// can be edited.
			if (row == getRowCount() - 1) {
				return false;  // The last row's AND/OR column is invalid.
			}
		}
		return true;
	}

	ConditionTableModel getConditionTableModel() {
		return (ConditionTableModel) getModel();
	}

	private TableColumnModel createColumnModel(Services services) {
		TableColumn conditionColumn = new TableColumn(INDEX_CONDITION);
		conditionColumn.setHeaderValue(columnNames[INDEX_CONDITION]);
		conditionColumn.setCellRenderer(new ConditionColumnCellRenderer());

		TableColumn valueColumn = new TableColumn(INDEX_VALUE);
		valueColumn.setHeaderValue(columnNames[INDEX_VALUE]);
		valueColumn.setCellEditor(new VariableInsertCellEditor(services));

		TableColumn andOrColumn = new TableColumn(INDEX_AND_OR);
		andOrColumn.setHeaderValue(columnNames[INDEX_AND_OR]);
		andOrColumn.setCellRenderer(new AndOrColumnCellRenderer());
		andOrColumn.setCellEditor(new AndOrColumnCellEditor());
		// Equal minimum and maximum widths fix this column at 50 pixels.
		andOrColumn.setMaxWidth(50);
		andOrColumn.setMinWidth(50);

		TableColumnModel columnModel = new DefaultTableColumnModel();
		columnModel.addColumn(conditionColumn);
		columnModel.addColumn(valueColumn);
		columnModel.addColumn(andOrColumn);

		return columnModel;
	}
	
	public void conditionChanged(SQLWizardModelEvent event) {
		SQLWizardModel model = event.getModel();
		Condition[] conditions = model.getConditions();
		getConditionTableModel().setConditions(conditions);			
	}

	class ConditionTableModel extends AbstractTableModel {

		private Condition[] conditions;

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			// Before setConditions is called, the table shows no rows.
			if (conditions == null) {
				return 0;
			}
			return conditions.length;
		}

		public Object getValueAt(int row, int col) {
			Condition condition = conditions[row];
			// A null entry in the array yields null for every column of that row.
			if (condition == null) {
				return null;
			}
			switch (col) {
				case INDEX_CONDITION:
					return condition.getColumnName();
				case INDEX_VALUE:
					return condition.getValue();
				case INDEX_AND_OR:
					// The autoboxed Boolean is what the AND/OR renderer and editor cast their
					// value to.
					return condition.isAnd();
				default:
					throw new IllegalArgumentException("unknown col index: " + col);
			}
		}

		/**
		 * Edits to the condition column are ignored. A value edit must arrive as a String, and an
		 * AND/OR edit as the Boolean produced by AndOrColumnCellEditor.
		 */
		public void setValueAt(Object value, int row, int col) {
			switch (col) {
				case INDEX_CONDITION:
					break;
				case INDEX_VALUE:
					// setValue notifies the condition's listener, if it has one.
					conditions[row].setValue((String) value);
					break;
				case INDEX_AND_OR:
					boolean and = ((Boolean) value).booleanValue();
					conditions[row].setAnd(and);
					break;
			}
		}

		void setConditions(Condition[] conditions) {
			// The caller's array is stored as given; fireTableDataChanged makes the table re-read
			// every row.
			this.conditions = conditions;
			fireTableDataChanged();
		}
	}


	private class ConditionColumnCellRenderer implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table,
		                                               Object value,
		                                               boolean isSelected,
		                                               boolean hasFocus,
		                                               int row,
		                                               int col) {
			JLabel label = new JLabel();
			label.setBorder(new EmptyBorder(0, 5, 0, 5));			
			label.setText((String) value);
			label.setOpaque(true);
			// This column always uses the control color, whether or not the row is selected.
			label.setBackground(SystemColor.control);
			return label;
		}

	}

	private class AndOrColumnCellRenderer implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table,
		                                               Object value,
		                                               boolean isSelected,
		                                               boolean hasFocus,
		                                               int row,
		                                               int col) {
			// the last row has no AND/OR
			if (row == getRowCount() - 1) {
				// No component is supplied for the last row, since that row links to nothing.
				return null;
			}

			boolean and = ((Boolean) value).booleanValue();
			JLabel label = new JLabel();
			label.setOpaque(true);
			label.setBorder(new EmptyBorder(0, 5, 0, 5));
			label.setText(and ? AND : OR);
            // The colors come from the enclosing table, so AND/OR cells follow the row selection,
            // unlike the condition column.
            label.setForeground( isSelected ? getSelectionForeground() : getForeground() );
            label.setBackground( isSelected ? getSelectionBackground() : getBackground() );
      		return label;
		}

	}

	/**
	 * The combo lists AND first, then OR.
	 */
	private final static String[] items = { AND, OR };

	private class AndOrColumnCellEditor extends DefaultCellEditor {
		AndOrColumnCellEditor() {
			super(new JComboBox(items));
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// true becomes "AND" and false becomes "OR" so the combo preselects the matching item;
			// a non-Boolean value is passed through unchanged.
			Object item = value instanceof Boolean ? (((Boolean) value).booleanValue() ? AND : OR) : value;
			return super.getTableCellEditorComponent(table, item, isSelected, row, column);
		}

		public Object getCellEditorValue() {
			String item = (String) super.getCellEditorValue();
			// "AND" maps to TRUE, and any other item, including "OR", maps to FALSE.
			return item.equals(AND) ? Boolean.TRUE : Boolean.FALSE;
		}
	}
}
