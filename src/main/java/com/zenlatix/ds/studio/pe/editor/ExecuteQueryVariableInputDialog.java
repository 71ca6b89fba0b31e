/*
 * Collects values for query variables and SQL parameters by showing two editable tables, one above
 * the other, in an input dialog. The caller's row arrays act as the table data. Each table model
 * reads and writes those arrays in place, so edits change the caller's own arrays. handleUserInput
 * wraps the same two arrays in a UserInput. showDialog builds the dialog and returns the base
 * dialog's result as a UserInput. Each variable row holds a name and a value; each SQL parameter
 * row holds a name, a type picked from columnTypes, and a value.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ExecuteQueryVariableInputDialog extends XSimpleInputDialog {
    
	/**
	 * Column positions inside each variables row; they index both the row arrays and
	 * VARIABLE_COLUMNS, so they must match how callers lay out rows.
	 */
	static final int VARIABLE_INDEX_NAME_COL = 0;
    
	static final int VARIABLE_INDEX_VALUE_COL = 1;

    /**
     * Column positions inside each sqlParams row: name at 0, type at 1, value at 2.
     */
    static final int SQLPARAM_INDEX_NAME_COL = 0;

    static final int SQLPARAM_INDEX_TYPE_COL = 1;

    static final int SQLPARAM_INDEX_VALUE_COL = 2;

    /**
     * Header labels indexed by the VARIABLE_INDEX constants; the array length is also the model's
     * column count, so every variables row needs at least two entries.
     */
    private static final String[] VARIABLE_COLUMNS = { 
    	Messages.getString("ExecuteQueryVariableInputDialog.table.header.label.name"), //$NON-NLS-1$
    	Messages.getString("ExecuteQueryVariableInputDialog.table.header.label.value") //$NON-NLS-1$
    };
    
    /**
     * Three labels, so every sqlParams row needs at least three entries or getValueAt throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] SQLPARAM_COLUMNS = {
        Messages.getString("ExecuteQueryVariableInputDialog.table.header.label.name"), //$NON-NLS-1$
        Messages.getString("ExecuteQueryVariableInputDialog.table.header.label.type"),  //$NON-NLS-1$
        Messages.getString("ExecuteQueryVariableInputDialog.table.header.label.value") //$NON-NLS-1$
    };
    
    /**
     * The caller's array itself, shared with VariableTableModel and UserInput; cell edits
     * overwrite its entries directly.
     */
    private final String[][] variables;
    
    private final String[][] sqlParams;
    
    /**
     * Items offered by the combo box that edits the SQL parameter type column.
     */
    private final String[] columnTypes;
    
    /**
     * Fields are assigned before initGUI because initGUI builds the table models and the type
     * combo box, which read these fields.
     */
    private ExecuteQueryVariableInputDialog(Component owner, String title,
            String[][] variables, String[][] sqlParams, String[] columnTypes) {
        
        super(owner, title);
        
        this.variables = variables;
        this.sqlParams = sqlParams;
        this.columnTypes = columnTypes;
        
        initGUI();
    }
    
    /**
     * Builds the dialog with a localized title and shows it.
     */
    public static UserInput showDialog(Component owner, String[][] variables,
            String[][] sqlParams, String[] columnTypes) {
        
        ExecuteQueryVariableInputDialog dialog = new ExecuteQueryVariableInputDialog(owner,
        		Messages.getString("ExecuteQueryVariableInputDialog.title"), //$NON-NLS-1$
                variables, sqlParams, columnTypes);
        
        // The cast requires the base dialog's result to be a UserInput or null, which holds when
        // the result comes from handleUserInput.
        return (UserInput)dialog.showDialog();
    }

    /**
     * Static helper that needs no dialog instance; it shows the exception under this dialog's
     * localized error title and message.
     */
    public static void showErrorDialog(Component owner, Exception e) {
        
        ErrorDialogUtil.showDialog(owner,
        		Messages.getString("ExecuteQueryVariableInputDialog.error.title"), //$NON-NLS-1$
        		Messages.getString("ExecuteQueryVariableInputDialog.error.message"), //$NON-NLS-1$
                e);
    }
    
    /**
     * Puts the description label at the top and the two tables in the center, with a 5-pixel gap
     * and margin.
     */
    private void initGUI() {
        
        JPanel mainPanel = getCenterPanel();
        
        mainPanel.setLayout(new BorderLayout(5, 5));
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        
        MultilineLabel label = new MultilineLabel(
        		Messages.getString("ExecuteQueryVariableInputDialog.description"));//$NON-NLS-1$
        mainPanel.add(label, BorderLayout.NORTH);
        mainPanel.add(createTablePanel(), BorderLayout.CENTER);
        
        // pack lays out the components first; setSize then replaces the packed size with a fixed
        // 450 by 300.
        pack();
        setSize(450, 300);
    }
    
    private Component createTablePanel() {
        
        // Two rows of equal height with a 15-pixel vertical gap: variables on top, SQL parameters
        // below.
        JPanel panel = new JPanel(new GridLayout(2, 1, 0, 15));
        panel.add(
                createInputTablePanel(
                		Messages.getString("ExecuteQueryVariableInputDialog.table.label.variable"), //$NON-NLS-1$
                        new VariableTableModel(),
                        createVariableColumnModel()));
        panel.add(
                createInputTablePanel(
                		Messages.getString("ExecuteQueryVariableInputDialog.table.label.sqlparam"), //$NON-NLS-1$
                        new SqlParamTableModel(),
                        createSqlParamColumnModel()));
        
        return panel;
    }
    
    /**
     * Wraps one titled, scrollable JTable around the given model and explicit column model.
     */
    private Component createInputTablePanel(String title,
            TableModel tableModel, TableColumnModel tableColumnModel) {
        
        final JTable table = new JTable();
        table.setModel(tableModel);
        // The column model is set after the model, so these columns, with their headers and
        // editors, replace any columns auto-created from the model.
        table.setColumnModel(tableColumnModel);
        table.setRowHeight(18);
        table.setRowSelectionAllowed(true);
        // Header dragging is disabled, so the columns stay in their fixed order.
        table.getTableHeader().setReorderingAllowed(false);
        
        // JTable's default editor for String is found through Object, and it also serves the name
        // and value columns. The focus listener commits an edit in progress when its text field
        // loses focus, so a value typed but not confirmed with Enter is still written into the
        // arrays.
        DefaultCellEditor cellEditor = (DefaultCellEditor)table.getDefaultEditor(String.class);
        cellEditor.getComponent().addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                // Focus can be lost when no edit is active, and getCellEditor is null then.
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
            }
        });
        
        JLabel label = new JLabel(title);
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(label, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        
        return panel;
    }

    /**
     * Returns the arrays the models have been editing, not copies.
     */
    protected Object handleUserInput() {
        return new UserInput(this.variables, this.sqlParams);
    }

    /**
     * Each TableColumn is tied to a model column by its index and takes its header from
     * VARIABLE_COLUMNS.
     */
    private TableColumnModel createVariableColumnModel() {
        
        TableColumn nameColumn = new TableColumn(VARIABLE_INDEX_NAME_COL);
        nameColumn.setHeaderValue(VARIABLE_COLUMNS[VARIABLE_INDEX_NAME_COL]);
        
        TableColumn valueColumn = new TableColumn(VARIABLE_INDEX_VALUE_COL);
        valueColumn.setHeaderValue(VARIABLE_COLUMNS[VARIABLE_INDEX_VALUE_COL]);
        
        TableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel.addColumn(nameColumn);
        columnModel.addColumn(valueColumn);
        
        return columnModel;
    }
    
    private TableColumnModel createSqlParamColumnModel() {
        
        TableColumn nameColumn = new TableColumn(SQLPARAM_INDEX_NAME_COL);
        nameColumn.setHeaderValue(SQLPARAM_COLUMNS[SQLPARAM_INDEX_NAME_COL]);
        
        TableColumn typeColumn = new TableColumn(SQLPARAM_INDEX_TYPE_COL);
        typeColumn.setHeaderValue(SQLPARAM_COLUMNS[SQLPARAM_INDEX_TYPE_COL]);
        // The combo box items are Strings, so the (String) cast in SqlParamTableModel.setValueAt
        // holds for the chosen type.
        typeColumn.setCellEditor(
                new DefaultCellEditor(new JComboBox(this.columnTypes)));
        
        TableColumn valueColumn = new TableColumn(SQLPARAM_INDEX_VALUE_COL);
        valueColumn.setHeaderValue(SQLPARAM_COLUMNS[SQLPARAM_INDEX_VALUE_COL]);
        
        TableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel.addColumn(nameColumn);
        columnModel.addColumn(typeColumn);
        columnModel.addColumn(valueColumn);
        
        return columnModel;
    }

    /**
     * Model backed by the outer variables array, with one row per entry; an empty array gives an
     * empty table.
     */
    private class VariableTableModel extends AbstractTableModel {
        
        public int getRowCount() {
            return variables.length;
        }
        
        public int getColumnCount() {
            return VARIABLE_COLUMNS.length;
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
            return variables[rowIndex][columnIndex];
        }
        
        /**
         * Editor values must be Strings; firing the update repaints the changed cell.
         */
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            variables[rowIndex][columnIndex] = (String)value;
            fireTableCellUpdated(rowIndex, columnIndex);
        }
        
        /**
         * Only the value column can be edited; names stay as supplied.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == VARIABLE_INDEX_VALUE_COL;
        }
    }
    
    /**
     * Model backed by the outer sqlParams array; the name column is read-only, while type and
     * value are editable.
     */
    private class SqlParamTableModel extends AbstractTableModel {
        
        public int getRowCount() {
            return sqlParams.length;
        }
        
        public int getColumnCount() {
            return SQLPARAM_COLUMNS.length;
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
            return sqlParams[rowIndex][columnIndex];
        }
        
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            sqlParams[rowIndex][columnIndex] = (String)value;
            fireTableCellUpdated(rowIndex, columnIndex);
        }
        
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex != SQLPARAM_INDEX_NAME_COL;
        }
    }
    
    /**
     * Result handed back to the caller; it holds references to the same arrays the tables edited.
     */
    public static class UserInput {
        
        private final String[][] variables;
        
        private final String[][] sqlParams;
        
        public UserInput(String[][] variables, String[][] sqlParams) {
            this.variables = variables;
            this.sqlParams = sqlParams;
        }
        
        public String[][] getVariables() {
            return this.variables;
        }
        
        public String[][] getSqlParams() {
            return this.sqlParams;
        }
    }
}
