/*
 * Shows debugger variable values as a two-column tree table of script rows and their variable
 * rows, with clipboard copy commands. The constructor fixes the columns, their renderers and a
 * popup listener. The actions, the key bindings and the popup menu that the listener shows are
 * only created in init(Services), so init must run before the table can receive a popup trigger.
 * The renderers look up the tree row for each painted index to pick an icon or a text colour, and
 * both copy actions write plain text to the system clipboard.
 */
package com.zenlatix.ds.designer.gui.view.debug;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.gui.comp.AbstractPopupListener;
import com.zenlatix.ds.gui.comp.ActionMapUtil;
import com.zenlatix.ds.gui.comp.InputMapUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class DebugInfoTable extends TreeTable {
  private static final String ACTION_KEY_COPY_SELECTED = "copySelected";
  private static final String ACTION_KEY_COPY_ALL = "copyAll";

  /**
   * Each renderer is created once per table and reused for every cell in its column. They are
   * inner classes so they can call this table's getRowAt.
   */
  private final TableCellRenderer nameCellRenderer = new NameCellRenderer();
  private final TableCellRenderer valueCellRenderer = new ValueCellRenderer();
  private final DebugInfoTableModel model;
  /**
   * Assigned in init. CopySelectedAction reads it while it is being constructed, so the actions
   * can only be built after this field is set.
   */
  private Services services;
  private JPopupMenu popup;

  DebugInfoTable(DebugInfoTableModel model) {
    super(model);

    setName("DebugInfoTable");

    // This check runs after super(model) has already received the model.
    Assert.notNull(model, "Model");

    this.model = model;
    // An explicit column model ties each column to a fixed model index and its own renderer, with
    // header text taken from Messages.
    TableColumnModel columnModel = new DefaultTableColumnModel();
    TableColumn nameColumn = new TableColumn(DebugInfoTableModel.COLUMN_INDEX_NAME);
    nameColumn.setHeaderValue(Messages.getString("DebugInfoTable.Name"));
    nameColumn.setCellRenderer(nameCellRenderer);
    TableColumn valueColumn = new TableColumn(DebugInfoTableModel.COLUMN_INDEX_VALUE);
    valueColumn.setHeaderValue(Messages.getString("DebugInfoTable.Value"));
    valueColumn.setCellRenderer(valueCellRenderer);
    columnModel.addColumn(nameColumn);
    columnModel.addColumn(valueColumn);
    
    setColumnModel(columnModel);
    
    // The popup field is still null until init runs, so this listener depends on init having been
    // called first.
    addMouseListener(
      new AbstractPopupListener() {
        public void showPopup(Component invoker, int x, int y) {
          popup.show(invoker, x, y);
        }
      }
    );
  }
  
  /**
   * The action map is built here rather than in the constructor because CopySelectedAction needs
   * services for its icon. With WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, the key bindings fire while
   * the table or a component inside it has focus.
   */
  void init(Services services) {
    Assert.notNull(services, "Services");
    
    this.services = services;

    ActionMap am = ActionMapUtil.createActionMap(this, createActionMap());
    setActionMap(am);
    setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, InputMapUtil.createInputMap(am));
    
    popup = new JPopupMenu();
    // The menu items are taken from am, so the popup and the keystrokes share the same action
    // instances, including their labels and accelerators.
    popup.add(am.get(ACTION_KEY_COPY_SELECTED));
    popup.add(am.get(ACTION_KEY_COPY_ALL));
  }

  private ActionMap createActionMap() {
    ActionMap am = new ActionMap(); 
    am.put(ACTION_KEY_COPY_SELECTED, new CopySelectedAction());
    am.put(ACTION_KEY_COPY_ALL, new CopyAllAction());
    
    return am;
  }

  private class NameCellRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int rowIndex, int columnIndex) {
      // The row index is passed straight to getRowAt to tell script rows from variable rows.
      Row row = getRowAt(rowIndex);
      if (row instanceof ScriptRow) {
        setIcon(ResourceManager.getImageIcon("Script_small.png"));
      } else if (row instanceof VariableRow) {
        VariableRow variableRow = (VariableRow)row;
        // Any exception from the adapter lookup or the cast is swallowed. In that case setIcon is
        // not called and the icon set for a previously painted cell stays on the label.
        try {
          setIcon((ImageIcon)(variableRow.getVariableModel().getAdapter(ImageIcon.class)));
        } catch (Exception ignored) {
        }
      }

      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
    }
  }
  
  private class ValueCellRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int rowIndex, int columnIndex) {
      // The super call sets the text and the selection colours first. For variable rows, the
      // foreground is then overridden, and every other row keeps the colours super chose.
      JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
      Row row = getRowAt(rowIndex);
      if (row instanceof VariableRow) {
        VariableRow variableRow = (VariableRow)row;
        // Changed variables are drawn in red. The change flags are cleared by the model's
        // endDataChangeTransaction.
        if (variableRow.isChanged()) {
          label.setForeground(Color.RED);
        } else {
          label.setForeground(Color.BLACK);
        }
      }

      return label;
    }
  }
  
  private class CopySelectedAction extends AbstractAction {
    CopySelectedAction() {
      super(Messages.getString("DebugInfoTable.CopyVariableValue.Label"));
      
      // The icon comes from the StudioService found through services, so that service must be
      // registered when init runs.
      putValue(Action.SMALL_ICON, getImageIcon());

      putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
      // Ctrl+C copies the selected value, and CopyAllAction uses Ctrl+Shift+C.
      putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
    }
    
    private ImageIcon getImageIcon() {
      StudioService studioService = services.find(StudioService.class);
      return studioService.getStudioContext().getStudioResources().getCopySmallIcon();
    }

    public void actionPerformed(ActionEvent e) {
      // getSelectedRow returns -1 when nothing is selected. With several rows selected, only the
      // first is copied.
      int selectedRow = getSelectedRow();
      if (selectedRow == -1) {
        return;
      }

      Row row = model.getRowAt(selectedRow);
      // Script rows have no value to copy, so selecting one does nothing.
      if (!(row instanceof VariableRow)) {
        return;
      }
      
      VariableRow variableRow = (VariableRow)row;
      StringSelection selection = new StringSelection(variableRow.getValue());
      // The StringSelection is passed as its own clipboard owner.
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
  }

  private class CopyAllAction extends AbstractAction {
    CopyAllAction() {
      super(Messages.getString("DebugInfoTable.CopyAllVariableValue.Label"));
      
      putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
      putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
    }

    public void actionPerformed(ActionEvent e) {
      // An empty table leaves the clipboard untouched.
      if (getRowCount() <= 0) {
        return;
      }

      StringBuilder sb = new StringBuilder();
      // Output is grouped by script. For example, a script "Main" with variable x holding 5 yields
      // "Main", then a line with a tab and "x= 5", then a blank line, using the platform line
      // separator.
      for (ScriptRow scriptRow : model.getScriptRows()) {
        sb.append(scriptRow.getName());
        sb.append(System.getProperty("line.separator"));
        for (VariableRow variableRow : scriptRow.getVariableRows()) {
          sb.append("\t");
          sb.append(variableRow.getName());
          sb.append("= ");
          sb.append(variableRow.getValue());
          sb.append(System.getProperty("line.separator"));
        }
        
        // This extra separator leaves a blank line after each script's block.
        sb.append(System.getProperty("line.separator"));
      }
      
      StringSelection selection = new StringSelection(sb.toString());
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
  }
}
