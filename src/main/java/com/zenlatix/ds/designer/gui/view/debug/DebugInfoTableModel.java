/*
 * Tree table model whose top-level rows are script rows, with two columns (name and value) and a
 * flag that marks when a data-change transaction is open. Rows are replaced wholesale through
 * setOriginalRows whenever the script list changes.
 */
package com.zenlatix.ds.designer.gui.view.debug;

import com.zenlatix.ds.common.fw.Assert;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTableModel;

import java.util.ArrayList;
import java.util.List;

class DebugInfoTableModel extends TreeTableModel {
  static final int COLUMN_INDEX_NAME = 0;
  static final int COLUMN_INDEX_VALUE = 1;
  private static final int COLUMN_COUNT = 2;
  
  /**
   * The same list instance is handed to setOriginalRows after every add and clear.
   */
  private final List<ScriptRow> scriptRowList = new ArrayList<ScriptRow>();
  private boolean dataChangeTransactionStarted = false;
  
  public int getColumnCount() {
    return COLUMN_COUNT;
  }
  
  void addScriptRow(ScriptRow row) {
    Assert.notNull(row, "ScriptRow");
    
    scriptRowList.add(row);
    setOriginalRows(scriptRowList);
    // addScriptRow fires a data-changed event, but clear does not fire one itself.
    fireTableDataChanged();
  }
  
  ScriptRow[] getScriptRows() {
    // Callers get a copy, so rows added later do not alter an array that is already being
    // iterated.
    return scriptRowList.toArray(new ScriptRow[] {});
  }
  
  boolean isScriptRowIncluded(String scriptID) {
    for (ScriptRow scriptRow : scriptRowList) {
      if (scriptRow.getScriptID().equals(scriptID)) {
        return true;
      }
    }
    
    return false;
  }

  void clear() {
    scriptRowList.clear();
    setOriginalRows(scriptRowList);
  }
  
  void startDataChangeTransaction() {
    dataChangeTransactionStarted = true;
  }
  
  /**
   * Closing a transaction clears the flag and resets the change status of every variable row found
   * among the getRowCount rows. As a result, the red marking drawn by the table disappears.
   */
  void endDataChangeTransaction() {
    dataChangeTransactionStarted = false;
    int length = getRowCount();
    for (int i = 0; i < length; i++) {
      Row row = getRowAt(i);
      if (row instanceof VariableRow) {
        VariableRow variableRow = (VariableRow)row;
        variableRow.resetChangeStatus();
      }
    }
  }
  
  boolean isDataChangeTransactionStarted() {
    return dataChangeTransactionStarted;
  }
}
