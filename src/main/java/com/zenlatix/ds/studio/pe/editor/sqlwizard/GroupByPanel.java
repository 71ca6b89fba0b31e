/*
 * Lets the user pick the group-by columns of a SQL wizard query by moving entries between two
 * lists: the left table shows the model's selected columns that are not yet grouped, and the right
 * table shows the model's group-by columns in order. Button actions edit the left table directly
 * but change the right side only through SQLWizardModel calls. The panel registers itself as a
 * GroupByModelListener, and groupByChanged refills the right table from the model and refreshes
 * the up and down buttons. Up and down reorder the group-by list in the model and keep the moved
 * row selected.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

class GroupByPanel extends JPanel implements GroupByModelListener {

  private final SQLWizardModel model;
  /**
   * Left list of selected columns that are not grouped; it is filled once in initColumnTableModel
   * and then edited row by row by the actions.
   */
  private ListTable columnTable;
  /**
   * Right list, which mirrors model.getGroupByColumns(); it is refilled from the model in
   * groupByChanged.
   */
  private ListTable groupByTable;
  private JButton addButton;
  private JButton addAllButton;
  private JButton removeButton;
  private JButton removeAllButton;
  private JButton upButton;
  private JButton downButton;

  GroupByPanel(SQLWizardModel model) {
    this.model = model;
    model.addGroupByModelListener(this);
    initGUI();
  }

  // Implements the GroupByModelListener interface
  public void groupByChanged( SQLWizardModelEvent event ) {
    // The whole right table is rebuilt from the model's current array rather than patched, so it
    // always matches the model's order after any add, remove or move.
    SelectedColumn[] selectedColumns = model.getGroupByColumns();
    groupByTable.setDefaultListTableModelData(selectedColumns);
    setButtonsEnabled(selectedColumns.length);
  }

  // Sets up and down button disabled if gruop by column count is 1.
  // Sets up and down button enabled if gruop by column count is 2 or more.
  private void setButtonsEnabled( int count ) {
    if (count > 0) {
      upButton.setEnabled(count > 1);
      downButton.setEnabled(count > 1);
    } else {
      upButton.setEnabled(false);
      downButton.setEnabled(false);
    }
  }

  private void initGUI() {

    JPanel textAreaPanel = createTextAreaPanel(Messages.getString("select.detail.groupby.navigation"));

    setBorder(new EmptyBorder(5, 10, 130, 10));
    setLayout(new BorderLayout());
    add(textAreaPanel, BorderLayout.NORTH);
    add(createGroupByTablePanel(), BorderLayout.CENTER);
  }

  // Creates JPanel contained the text JTextArea passed from argument.
  private JPanel createTextAreaPanel( String message ) {
    JTextArea textArea = SQLWizardUtil.createMessageTextArea(message);

    JPanel textAreaPanel = new JPanel();
    textAreaPanel.setBorder(new EmptyBorder(5, 0, 10, 0));
    textAreaPanel.setLayout(new GridLayout(1, 1));
    textAreaPanel.add(textArea);

    return textAreaPanel;
  }

  // Creates JPanel contained the column table, add and remove buttons,
  // GroupBy table and up and down buttons.
  private JPanel createGroupByTablePanel() {

    // The field must be assigned before initColumnTableModel, which writes its rows into
    // columnTable.
    columnTable = new ListTable();
    initColumnTableModel();
    JScrollPane columnPane = createTablePane(columnTable);

    // The right table starts from the model's existing group-by columns, so a wizard reopened with
    // grouping already set shows it at once.
    groupByTable = new ListTable(new GroupByTableColumnModel());
    groupByTable.setDefaultListTableModelData(model.getGroupByColumns());
    JScrollPane groupByPane = createTablePane(groupByTable);

    JPanel addButtonPanel = createAddButtonPanel();
    JPanel controlPanel = createControlPanel();

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.add(Box.createHorizontalGlue());
    panel.add(columnPane);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(addButtonPanel);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(groupByPane);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(controlPanel);

    return panel;
  }

  // Shows the selected columns that are not included in GroupBy columns in
  // the left pane.
  private void initColumnTableModel() {
    SelectedColumn[] selectedColumns = model.getSelectedColumns();
    SelectedColumn[] groupBys = model.getGroupByColumns();
    // With nothing grouped, every selected column goes to the left table unfiltered.
    if (groupBys.length == 0) {
      columnTable.setDefaultListTableModelData(selectedColumns);
      return;
    }
    List list = new ArrayList();
    for (int i = 0; i < selectedColumns.length; i++) {
      boolean same = false;
      for (int j = 0; j < groupBys.length; j++) {
        if (selectedColumns[i].equals(groupBys[j])) {
          same = true;
        }
      }
      if (!same) {
        list.add(selectedColumns[i]);
      }
    }

    SelectedColumn[] columns = (SelectedColumn[]) list.toArray(new SelectedColumn[0]);
    columnTable.setDefaultListTableModelData(columns);
  }

  // Creates JScrollPane contained the given table.
  private JScrollPane createTablePane( JTable table ) {
    JScrollPane columnPane = new JScrollPane(table);
    // Fixes the preferred width at 200 and leaves the height to the enclosing BoxLayout.
    columnPane.setPreferredSize(new Dimension(200, 0));
    columnPane.getViewport().setBackground(Color.WHITE);

    return columnPane;
  }

  // Creates JPanel contained add and remove buttons.
  private JPanel createAddButtonPanel() {

    addButton = new JButton(new AddAction());
    addButton.setMaximumSize(SQLWizardUtil.BUTTON_SIZE);
    addAllButton = new JButton(new AddAllAction());
    addAllButton.setMaximumSize(SQLWizardUtil.BUTTON_SIZE);
    removeButton = new JButton(new RemoveAction());
    removeButton.setMaximumSize(SQLWizardUtil.BUTTON_SIZE);
    removeAllButton = new JButton(new RemoveAllAction());
    removeAllButton.setMaximumSize(SQLWizardUtil.BUTTON_SIZE);

    JPanel addButtonPanel = new JPanel();
    addButtonPanel.setLayout(new BoxLayout(addButtonPanel, BoxLayout.Y_AXIS));
    addButtonPanel.add(Box.createVerticalGlue());
    addButtonPanel.add(addButton);
    addButtonPanel.add(Box.createVerticalStrut(5));
    addButtonPanel.add(addAllButton);
    addButtonPanel.add(Box.createVerticalStrut(5));
    addButtonPanel.add(removeButton);
    addButtonPanel.add(Box.createVerticalStrut(5));
    addButtonPanel.add(removeAllButton);
    addButtonPanel.add(Box.createVerticalGlue());

    return addButtonPanel;
  }

  // Creates JPanel contained up and down button.
  private JPanel createControlPanel() {

    upButton = new JButton(new UpAction());
    downButton = new JButton(new DownAction());

    JPanel controlPanel = new JPanel();
    controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
    controlPanel.add(Box.createVerticalGlue());
    controlPanel.add(upButton);
    controlPanel.add(Box.createVerticalStrut(5));
    controlPanel.add(downButton);
    controlPanel.add(Box.createVerticalGlue());

    return controlPanel;
  }

  /**
   * Header text for the single column of the group-by table, read once when the class loads.
   */
  private static final String[] columns = {
    Messages.getString("groupby.column.first")
  };

  private class GroupByTableColumnModel extends DefaultTableColumnModel {

    GroupByTableColumnModel() {
      TableColumn col;
      // The column shows model index 0 of the right table's data.
      col = new TableColumn(0);
      col.setHeaderValue(columns[0]);
      addColumn(col);
    }
  }

  private class AddAction extends AbstractAction {

    AddAction() {
      putValue(NAME, Messages.getString("button.add.to.right"));
    }

    public void actionPerformed( ActionEvent event ) {
      // Does nothing when no left row is selected.
      int row = columnTable.getSelectedRow();
      if (row == -1) {
        return;
      }
      SelectedColumn column = columnTable.getDefaultModel().getSelectedColumnAt(row);
      // The row leaves the left table before the model call, so a column is never shown on both
      // sides.
      columnTable.getDefaultModel().removeRow(row);
      model.addGroupBy(column);
      // Moves the selection to the row that now fills the removed slot. With three rows and row 2
      // taken, count becomes 2, so row 1 is selected; when the last remaining row is taken,
      // nothing is selected.
      int count = columnTable.getRowCount();
      if (row < count) {
        columnTable.setRowSelectionInterval(row, row);
      } else if (row != 0 && row == count) {
        columnTable.setRowSelectionInterval(row - 1, row - 1);
      }
    }
  }

  private class AddAllAction extends AbstractAction {

    AddAllAction() {
      putValue(NAME, Messages.getString("button.add.all.to.right"));
    }

    public void actionPerformed( ActionEvent event ) {
      int count = columnTable.getRowCount();
      if (count == 0) {
        return;
      }
      // The rows are copied out before removeAllRow clears the left table, and all of them are
      // passed to the model in one call in their left-table order.
      SelectedColumn[] columns = new SelectedColumn[count];
      for (int i = 0; i < count; i++) {
        columns[i] = columnTable.getDefaultModel().getSelectedColumnAt(i);
      }
      columnTable.getDefaultModel().removeAllRow();
      model.addGroupBy(columns);
    }
  }

  private class RemoveAction extends AbstractAction {

    RemoveAction() {
      putValue(NAME, Messages.getString("button.remove.from.right"));
    }

    public void actionPerformed( ActionEvent event ) {
      // The index of the right table's selected row is also used as the index into the model's
      // group-by list, so the two must stay in the same order.
      int row = groupByTable.getSelectedRow();
      if (row == -1) {
        return;
      }
      SelectedColumn selectedColumn = groupByTable.getDefaultModel().getSelectedColumnAt(row);
      // The column goes back to the left table before it is removed from the model.
      columnTable.getDefaultModel().addRow(selectedColumn);
      model.removeGroupByAt(row);
      // The count is read after the model call, so this selection step assumes the right table has
      // already been refilled without the removed row; the clamping works the same way as in
      // AddAction.
      int count = groupByTable.getRowCount();
      if (row < count) {
        groupByTable.setRowSelectionInterval(row, row);
      } else if (row != 0 && row == count) {
        groupByTable.setRowSelectionInterval(row - 1, row - 1);
      }
    }
  }

  private class RemoveAllAction extends AbstractAction {

    RemoveAllAction() {
      putValue(NAME, Messages.getString("button.remove.all.from.right"));
    }

    public void actionPerformed( ActionEvent event ) {
      int count = groupByTable.getRowCount();
      if (count == 0) {
        return;
      }
      // Every grouped column is copied back to the left table before the model list is cleared.
      for (int i = 0; i < count; i++) {
        SelectedColumn selectedColumn = groupByTable.getDefaultModel().getSelectedColumnAt(i);
        columnTable.getDefaultModel().addRow(selectedColumn);
      }
      model.removeAllGroupBy();
    }
  }

  private class UpAction extends AbstractAction {

    UpAction() {
      putValue(NAME, Messages.getString("button.up"));
    }

    public void actionPerformed( ActionEvent event ) {
      int row = groupByTable.getSelectedRow();
      if (row != -1) {
        int from = row;
        // Row 0 clamps to 0, so pressing up on the first row moves it onto itself.
        int to = (row - 1 < 0) ? 0 : row - 1;
        model.moveGroupBy(from, to);
        groupByTable.setRowSelectionInterval(to, to);
      }
    }

    /**
     * Enabled whenever the model holds more than one group-by column, computed live from the
     * model.
     */
    public boolean isEnabled() {
      int count = model.getGroupByColumns().length;
      return (count > 1) ? true : false;
    }
  }

  private class DownAction extends AbstractAction {

    DownAction() {
      putValue(NAME, Messages.getString("button.down"));
    }

    public void actionPerformed( ActionEvent event ) {
      int row = groupByTable.getSelectedRow();
      if (row != -1) {
        int rowCount = groupByTable.getRowCount();
        int from = row;
        // The last row clamps to rowCount - 1, so pressing down on it moves it onto itself.
        int to = (row + 1 == rowCount) ? rowCount - 1 : row + 1;
        model.moveGroupBy(from, to);
        groupByTable.setRowSelectionInterval(to, to);
      }
    }

    public boolean isEnabled() {
      int count = model.getGroupByColumns().length;
      return (count > 1) ? true : false;
    }
  }
}
