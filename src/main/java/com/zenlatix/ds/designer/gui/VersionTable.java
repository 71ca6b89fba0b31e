/*
 * Shows an array of VersionInfo in three columns with localized headers for version name,
 * modification date and modifier.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.script.project.VersionInfo;

import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class VersionTable extends JTable {
  
  public VersionTable(final VersionInfo[] versions) {
    super();
    setModel(new VersionTableModel(versions));
    // The explicit column model replaces the columns JTable creates from the model. Each column is
    // bound by model index to a VersionTableModel column constant, so header order and data order
    // come from these three additions.
    final TableColumnModel columnModel = new DefaultTableColumnModel();
    TableColumn column = new TableColumn(VersionTableModel.COLUMN_INDEX_VERSION);
    column.setHeaderValue(Messages.getString("VersionTable.VersionName"));
    columnModel.addColumn(column);
    column = new TableColumn(VersionTableModel.COLUMN_INDEX_MODIFED);
    column.setHeaderValue(Messages.getString("VersionTable.ModifiedDate"));
    columnModel.addColumn(column);
    column = new TableColumn(VersionTableModel.COLUMN_INDEX_MODIFIER);
    column.setHeaderValue(Messages.getString("VersionTable.UpdatedBy"));
    columnModel.addColumn(column);
    setColumnModel(columnModel);
  }
}
