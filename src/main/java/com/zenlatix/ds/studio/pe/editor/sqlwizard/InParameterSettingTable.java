package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Two-column, headerless table that pairs each numbered parameter with a column name chosen from a
 * list or typed in. The first column holds fixed labels drawn on a control-colored background; the
 * second starts empty and is edited through an editable combo box. getColumnNames reads the second
 * column back, one entry per parameter in row order.
 */
class InParameterSettingTable extends JTable {

  private static final int INDEX_PARAM_NAME = 0;
  private static final int INDEX_COLUMN_NAME = 1;

  InParameterSettingTable( int paramCount, String[] columnNames ) {
    setModel(new InParameterSettingTableModel(paramCount));
    setColumnModel(createColumnModel(columnNames));
    setTableHeader(null);
  }

  /**
   * Only the parameter label column is locked; any other column can be edited.
   */
  public boolean isCellEditable( int row, int col ) {
    if (col == INDEX_PARAM_NAME) {
      return false;
    } else {
      return true;
    }
  }

  String[] getColumnNames() {
    int row = getRowCount();
    String[] columnNames = new String[row];
    for (int i = 0; i < row; i++) {
      // A row the user never edited yields the empty string it started with.
      columnNames[i] = (String)getValueAt(i, INDEX_COLUMN_NAME);
    }
    return columnNames;
  }

  private TableColumnModel createColumnModel( String[] columnNames ) {
    TableColumn paramNameColumn = new TableColumn(INDEX_PARAM_NAME);
    paramNameColumn.setCellRenderer(new ParamNameCellRenderer());
    // An editable combo lets the user type a name that is not in columnNames as well as pick one.
    JComboBox combo = new JComboBox(columnNames);
    combo.setEditable(true);
    TableColumn columnNameColumn = new TableColumn(INDEX_COLUMN_NAME);
    columnNameColumn.setCellEditor(new DefaultCellEditor(combo));

    TableColumnModel columnModel = new DefaultTableColumnModel();
    columnModel.addColumn(paramNameColumn);
    columnModel.addColumn(columnNameColumn);
    return columnModel;
  }

  private class InParameterSettingTableModel extends AbstractTableModel {

    private final String[][] rowData;

    InParameterSettingTableModel( int paramCount ) {
      rowData = createRowData(paramCount);
    }

    public int getColumnCount() {
      return 2;
    }

    public int getRowCount() {
      return rowData.length;
    }

    public Object getValueAt( int row, int col ) {
      return rowData[row][col];
    }

    public void setValueAt( Object value, int row, int col ) {
      // Values are cast to String, which works because the combo editor hands back its item or the
      // typed text.
      rowData[row][col] = (String)value;
      fireTableCellUpdated(row, col);
    }

    private String[][] createRowData( int paramCount ) {
      String[][] data = new String[paramCount][2];
      for (int i = 0; i < paramCount; i++) {
        // Labels are numbered from 1, so row 0 gets the label formatted with "1".
        data[i][INDEX_PARAM_NAME] = Messages.getString("column.name.config.parameter.label", String.valueOf(i + 1));
        data[i][INDEX_COLUMN_NAME] = "";
      }
      return data;
    }
  }

  private class ParamNameCellRenderer implements TableCellRenderer {

    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col ) {

      // A fresh opaque label is built for every cell that is painted, so the selection and focus
      // state never change how the label looks.
      JLabel label = new JLabel();
      label.setBorder(new EmptyBorder(0, 5, 0, 5));
      label.setText((String)value);
      label.setOpaque(true);
      label.setBackground(SystemColor.control);
      return label;
    }
  }
}
