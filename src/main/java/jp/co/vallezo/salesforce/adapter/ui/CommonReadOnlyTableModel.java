package jp.co.vallezo.salesforce.adapter.ui;

import javax.swing.table.DefaultTableModel;

/**
 * <code>CommonReadOnlyTableModel</code> is a table model whose cells cannot be edited; rows are
 * added and removed through the model only.
 */
public class CommonReadOnlyTableModel extends DefaultTableModel {

    /**
     * @param columnNames
     *            the column names
     * @param rowCount
     *            the number of rows
     */
    public CommonReadOnlyTableModel(Object[] columnNames, int rowCount) {
        // This creates rowCount rows of null cells; SQLCreateAssistant passes 0 and adds rows with
        // addRow.
        super(columnNames, rowCount);
    }

    /**
     * No cell is editable.
     */
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
