package com.zenlatix.ds.designer.gui.view.debug;

import com.zenlatix.ds.common.fw.Assert;
import com.jidesoft.grid.ExpandableRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Top row of the debug table: a script, with one child row per variable.
 */
class ScriptRow extends ExpandableRow {
  private final DebugInfoTableModel model;
  private final String scriptID;
  private final String name;
  /**
   * Kept alongside the children added through addChild, in the order they were added, so
   * getVariableRows does not depend on expansion.
   */
  private final List<VariableRow> variableRows = new ArrayList<VariableRow>();

  /**
   * Only the model is checked. scriptID and name are stored as given and may be null.
   */
  ScriptRow(DebugInfoTableModel model, String scriptID, String name) {
    Assert.notNull(model, "Model");
    this.model = model;
    this.scriptID = scriptID;
    this.name = name;
  }

  String getScriptID() {
    return scriptID;
  }

  String getName() {
    return name;
  }

  void addVariableRow(VariableRow row) {
    Assert.notNull(row, "VariableRow");
    variableRows.add(row);
    addChild(row);
  }

  VariableRow[] getVariableRows() {
    // Returns a new array on each call. Changing it does not change this row.
    return variableRows.toArray(new VariableRow[] {});
  }

  /**
   * The name column shows the script name; the value column is empty.
   */
  public Object getValueAt(int columnIndex) {
    // Any other column index, including the value column, yields null.
    if (columnIndex == DebugInfoTableModel.COLUMN_INDEX_NAME) {
      return name;
    }
    return null;
  }
}
