package com.zenlatix.ds.designer.gui.view.debug;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.VariableModel;
import com.jidesoft.grid.ExpandableRow;

import java.util.Objects;

/**
 * Row of a script variable in the debug table: its name and current value. A value set while the
 * model's data change transaction runs (a component is executing) marks the row as changed.
 */
class VariableRow extends ExpandableRow {
  private final DebugInfoTableModel model;
  private final VariableModel variableModel;
  private String value;
  private boolean changed = false;

  VariableRow(DebugInfoTableModel model, VariableModel variableModel) {
    Assert.notNull(model, "Model");
    Assert.notNull(variableModel, "VariableModel");
    this.model = model;
    this.variableModel = variableModel;
  }

  VariableModel getVariableModel() {
    return variableModel;
  }

  String getName() {
    return variableModel.getName();
  }

  String getValue() {
    return value;
  }

  void setValue(String value) {
    // Objects.equals treats two nulls as equal, so setting null over null does not mark the row.
    // The mark is set only here and cleared only by resetChangeStatus.
    if (model.isDataChangeTransactionStarted() && !Objects.equals(this.value, value)) {
      changed = true;
    }
    this.value = value;
    // Every call fires a full table refresh, even when the value did not change.
    model.fireTableDataChanged();
  }

  boolean isChanged() {
    return changed;
  }

  void resetChangeStatus() {
    changed = false;
  }

  public Object getValueAt(int columnIndex) {
    switch (columnIndex) {
    case DebugInfoTableModel.COLUMN_INDEX_NAME:
      return getName();
    case DebugInfoTableModel.COLUMN_INDEX_VALUE:
      return value;
    default:
      return null;
    }
  }
}
