package com.zenlatix.ds.gui.comp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.Resizable;
import com.jidesoft.swing.ResizablePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This class displays a table by a DefaultTableModel.
 * The table supports single or multiple selection.
 */
public class TablePane extends JComponent implements ResizableComponent, ResizeSupport {

    public enum SelectionType {
        SINGLE_SELECTION,
        MULTIPLE_SELECTION
    }
    private static final int ROW_DISPLAY_MIN = 6;
    private JTable table;
    private JScrollPane tableScrollPane;
    private JButton upButton;
    private JButton downButton;
    private JButton deleteButton;
    private JButton addButton;
    private final boolean displayButtons;
    private final SelectionType selectionType;
    private TableCellRenderer tableCellRenderer = new DefaultTableCellRenderer();
    private TableCellEditor tableCellEditor = new DefaultCellEditor(new JTextField());
    private ResizablePanel resizablePanel;
    /**
     * This constant is used to represent the maximum row count
     * that table can display by infinity.
     */
    public static final int ROW_COUNT_INFINITY = -1;
    private int maximumRowCount = ROW_COUNT_INFINITY;
    private String maximumRowCountDialogTitle;
    private String maximumRowCountDialogMessage;
    /**
     * The constructor.
     */
    public TablePane() {
        this("");
    }

    /**
     * The constructor.
     * @param displayUpDownButton displays the buttons,
     *        if true displays those buttons.
     */
    public TablePane(boolean displayUpDownButton) {
        this("", displayUpDownButton);
    }

    /**
     * The constructor.
     * @param panelTitle panel title.
     */
    public TablePane(String panelTitle) {
        this(panelTitle, true);
    }

    /**
     * The constructor.
     * @param panelTitle panel title.
     * @param displayUpDownButton displays the buttons,
     *        if true displays those buttons.
     */
    public TablePane(String panelTitle, boolean displayUpDownButton) {
        this(panelTitle, displayUpDownButton, true);
    }

    /**
     * The constructor.
     * @param panelTitle panel title.
     * @param displayUpDownButton displays the buttons,
     *        if true displays those buttons.
     * @param autoResizeColumn the value of auto resize table column,
     *        if ture auto resize column.
     *        if false auto resize off table column.
     */
    public TablePane(String panelTitle,
            boolean displayUpDownButton, boolean autoResizeColumn) {

        this(panelTitle, displayUpDownButton, autoResizeColumn, false);
    }

    /**
     * The constructor.
     * @param panelTitle panel title.
     * @param displayUpDownButton displays the buttons,
     *        if true displays those buttons.
     * @param autoResizeColumn the value of auto resize table column,
     *        if ture auto resize column.
     *        if false auto resize off table column.
     * @param bottomLayout is bottom layout, if true layout bottom.
     */
    public TablePane(String panelTitle,
            boolean displayUpDownButton, boolean autoResizeColumn, boolean bottomLayout) {
        this(panelTitle, displayUpDownButton, autoResizeColumn, bottomLayout, SelectionType.SINGLE_SELECTION);
    }

    /**
     * The constructor.
     * @param panelTitle panel title.
     * @param displayUpDownButton displays the buttons,
     *        if true displays those buttons.
     * @param autoResizeColumn the value of auto resize table column,
     *        if ture auto resize column.
     *        if false auto resize off table column.
     * @param bottomLayout is bottom layout, if true layout bottom.
     * @param selectionType how to select a row.
     */
    public TablePane(String panelTitle,
            boolean displayUpDownButton,
            boolean autoResizeColumn,
            boolean bottomLayout,
            SelectionType selectionType) {

        displayButtons = displayUpDownButton;
        this.selectionType = selectionType;

        // The table asks this pane for its editor and renderer, so subclasses can override
        // getCellEditor and getCellRenderer per cell.
        table = new JTable() {

            public TableCellEditor getCellEditor(int row, int column) {
                return TablePane.this.getCellEditor(row, column);
            }

            public TableCellRenderer getCellRenderer(int row, int column) {
                return TablePane.this.getCellRenderer(row, column);
            }
        };

        if (!autoResizeColumn) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        table.setName("TablePane.table"); //NOI18N

        // prohibit column reordering by DnD
        table.getTableHeader().setReorderingAllowed(false);

        if (selectionType == SelectionType.MULTIPLE_SELECTION) {
            table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }

        tableScrollPane = new JScrollPane(table);
        // The initial height fits ROW_DISPLAY_MIN rows plus the header; the header height may
        // still be zero before layout.
        int height = table.getRowHeight() * ROW_DISPLAY_MIN + table.getTableHeader().getHeight();
        tableScrollPane.setPreferredSize(new Dimension(270, height));

        resizablePanel = new TablePaneResizablePanel();
        resizablePanel.setLayout(new GridLayout(1, 1));
        resizablePanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(2, 0, 0, 0), resizablePanel.getBorder()));
        resizablePanel.add(tableScrollPane);

        FormLayout layout;
        PanelBuilder builder = null;
        CellConstraints cc;

        JLabel titleLabel = new JLabel(panelTitle);
        titleLabel.setLabelFor(this);

        if (displayButtons) {
            upButton = new JButton(new UpButtonAction());
            downButton = new JButton(new DownButtonAction());
            deleteButton = new JButton(new DeleteButtonAction());
            addButton = new JButton(new AddButtonAction());

            upButton.setName("TablePane.upButton"); //NOI18N
            downButton.setName("TablePane.downButton"); //NOI18N
            deleteButton.setName("TablePane.deleteButton"); //NOI18N
            addButton.setName("TablePane.addButton"); //NOI18N

            // Side layout: buttons stacked in column 5 beside the table, which spans rows 3 to 11;
            // bottom layout: table spans rows 3 to 8 and the buttons sit in one row below it, with
            // a growing gap in column 4.
            if (!bottomLayout) {
                layout = new FormLayout(
                        PlatformEncodedSpecs.translateColumn("pref, pref, pref:grow, ucp, pref"),
                        PlatformEncodedSpecs.translateRow("pref, 1dlu, pref, rcp, "
                        + "pref, ucp, pref, rcp, pref, rcp, pref:grow"));

                builder = new PanelBuilder(layout);
                cc = new CellConstraints();

                builder.add(titleLabel, cc.xyw(1, 1, builder.getColumnCount()));
                builder.add(resizablePanel, cc.xywh(1, 3, 3, 9));
                builder.add(upButton, cc.xy(5, 3));
                builder.add(downButton, cc.xy(5, 5));
                builder.add(addButton, cc.xy(5, 7));
                builder.add(deleteButton, cc.xy(5, 9));
            } else {
                layout = new FormLayout(
                        PlatformEncodedSpecs.translateColumn("pref, 5dlu, pref, 20dlu:grow, pref, 5dlu, pref"),
                        PlatformEncodedSpecs.translateRow("pref, 1dlu, pref, rcp, "
                        + "pref, ucp, pref, pref:grow, 3dlu, pref"));

                builder = new PanelBuilder(layout);
                cc = new CellConstraints();

                builder.add(titleLabel, cc.xyw(1, 1, builder.getColumnCount()));
                builder.add(resizablePanel, cc.xywh(1, 3, 7, 6));
                builder.add(addButton, cc.xyw(1, 10, 1));
                builder.add(deleteButton, cc.xyw(3, 10, 1));
                builder.addLabel("", cc.xyw(4, 10, 1));
                builder.add(upButton, cc.xyw(5, 10, 1));
                builder.add(downButton, cc.xyw(7, 10, 1));
            }

            setLayout(new GridLayout(1, 1));
            add(builder.getPanel());
        } else {
            FormPanel panel = new FormPanel();
            panel.setNarrowLineGap(true);
            panel.append(titleLabel);
            panel.appendRelated(resizablePanel);

            setLayout(new GridLayout(1, 1));
            add(panel);
        }

        // to discriminate the mnemonic key
        setAddButtonMnemonic(KeyEvent.VK_A);
        setDownButtonMnemonic(KeyEvent.VK_D);
        setUpButtonMnemonic(KeyEvent.VK_U);
        setRemoveButtonMnemonic(KeyEvent.VK_R);
    }

    /**
     * Returns the JTable.
     * @return the JTable.
     */
    protected JTable getJTable() {
        return table;
    }

    public void addResizableComponentListener(ResizableComponentListener l) {
        listenerList.add(ResizableComponentListener.class, l);
    }

    public void removeResizableComponentListener(ResizableComponentListener l) {
        listenerList.remove(ResizableComponentListener.class, l);
    }

    public void setResizablePreferredSize(Dimension pref) {
        // Size is set on the component the resizable wraps, which is the table's scroll pane.
        resizablePanel.getResizable().getComponent().setPreferredSize(pref);
    }

    public Dimension getResizablePreferredSize() {
        return resizablePanel.getResizable().getComponent().getPreferredSize();
    }

    public void setMaximumRowCount(int c) {
        this.maximumRowCount = c;
    }

    public int getMaximumRowCount() {
        return maximumRowCount;
    }

    public void setMaximumRowDialogMessage(String title, String message) {
        this.maximumRowCountDialogTitle = title;
        this.maximumRowCountDialogMessage = message;
    }

    /**
     * Sets the DefaultTableModel for JTable used in this panel.
     * @param defaultTableModel is this caller's TableModel.
     */
    public void setModel(TableModel defaultTableModel) {
        Assert.notNull(defaultTableModel, "Model"); //NOI18N
        if (!(defaultTableModel instanceof DefaultTableModel)) {
            throw new IllegalArgumentException("This class only supports DefaultTableModel. "
                    + "Invalid TableModel.: " + defaultTableModel); //NOI18N
        }
        table.setModel(defaultTableModel);
    }

    /**
     * Sets the preferred widths of the columns in the receiver.
     */
    public void adjustColumnPreferredWidths() {
        TableColumnModel columnModel = table.getColumnModel();

        int colCount = table.getColumnCount();
        for (int col = 0; col < colCount; col++) {
            int maxWidth = 0;

            // datas in column
            int rowCount = table.getRowCount();
            for (int row = 0; row < rowCount; row++) {

                TableCellRenderer renderer = tableCellRenderer;
                Object value = table.getValueAt(row, col);
                Component comp = renderer.getTableCellRendererComponent(
                        table, value, false, false, row, col);
                maxWidth = Math.max(comp.getPreferredSize().width, maxWidth);
            }

            // header
            TableColumn column = columnModel.getColumn(col);
            TableCellRenderer headerRenderer = column.getHeaderRenderer();
            if (headerRenderer == null) {
                headerRenderer = table.getTableHeader().getDefaultRenderer();
            }
            Object headerValue = column.getHeaderValue();
            Component headerComp = headerRenderer.getTableCellRendererComponent(
                    table, headerValue, false, false, 0, col);
            maxWidth = Math.max(maxWidth, headerComp.getPreferredSize().width);

            column.setPreferredWidth(maxWidth);
        }
    }

    /**
     * Sets the column model for JTable used in this panel.
     * @param columnModel is this caller's column model.
     */
    public void setColumnModel(TableColumnModel columnModel) {
        Assert.notNull(columnModel, "ColumnModel"); //NOI18N
        table.setColumnModel(columnModel);
    }

    /**
     * Returns the TableModel displayed by JTable used in this panel.
     */
    public TableModel getModel() {
        return table.getModel();
    }

    /**
     * Sets the TableCellEditor to this caller.
     * This class calls back the editor to allow user to set
     * any table editor to table in this panel.
     * @param cellEditor the table cell editor for using data editing.
     */
    public void setCellEditor(TableCellEditor cellEditor) {
        this.tableCellEditor = cellEditor;
    }

    /**
     * Gets the CellEditor for this cell.
     * @param rowIndex row index.
     * @param columnIndex column index.
     * @return the cell editor for this cell. Setted in this caller.
     */
    public TableCellEditor getCellEditor(int rowIndex, int columnIndex) {
        return tableCellEditor;
    }

    /**
     * Sets TableCellRenderer to this caller.
     * @param newRenderer is this callers new TableCellRenderer.
     */
    public void setCellRenderer(TableCellRenderer newRenderer) {
        this.tableCellRenderer = newRenderer;
    }

    /**
     * Gets TableCellRenderere for this cell.
     * @param rowIndex row index.
     * @param columnIndex column index.
     * @return TableCellRenderer setted in this panel.
     */
    public TableCellRenderer getCellRenderer(int rowIndex, int columnIndex) {
        return tableCellRenderer;
    }

    /**
     * Sets this table to editable or not editable.
     *@param b If true column can be edited, if false not.
     */
    public void setEditable(boolean b) {
        // Both branches enable or disable the table; the buttons exist, and are touched, only when
        // they are displayed.
        if (displayButtons) {
            SwingUtil.setEnabled(upButton, b);
            SwingUtil.setEnabled(downButton, b);
            SwingUtil.setEnabled(deleteButton, b);
            SwingUtil.setEnabled(addButton, b);
            SwingUtil.setEnabled(table, b);
        } else {
            SwingUtil.setEnabled(table, b);
        }
    }

    /**
     * Sets enabled state of the component. If the component is a container,
     * enabled state is set to all of its descendant components.
     * @param b is a new enabled state.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        if (displayButtons) {
            SwingUtil.setEnabled(upButton, b);
            SwingUtil.setEnabled(downButton, b);
            SwingUtil.setEnabled(deleteButton, b);
            SwingUtil.setEnabled(addButton, b);
            SwingUtil.setEnabled(table, b);
        } else {
            SwingUtil.setEnabled(table, b);
        }
    }

    public ListSelectionModel getSelectionModel() {
        return table.getSelectionModel();
    }

    /**
     * Sets of the up button to enabled or disabled.
     * @param b if true enabled, false disabled.
     */
    public void setUpButtonEnabled(boolean b) {
        if (!displayButtons) {
            return;
        }
        upButton.setEnabled(b);
    }

    /**
     * Sets of the down button to enabled or disabled.
     * @param b if true enabled, false disabled.
     */
    public void setDownButtonEnabled(boolean b) {
        if (!displayButtons) {
            return;
        }
        downButton.setEnabled(b);
    }

    /**
     * Sets of the add button to enabled or disabled.
     * @param b if true enabled, false disabled.
     */
    public void setAddButtonEnabled(boolean b) {
        if (!displayButtons) {
            return;
        }
        addButton.setEnabled(b);
    }

    /**
     * Sets of the delete button to enabled or disabled.
     * @param b if true enabled, false disabled.
     */
    public void setDeleteButtonEnabled(boolean b) {
        if (!displayButtons) {
            return;
        }
        deleteButton.setEnabled(b);
    }

    /**
     * Sets Visible of the up button to visible or hide.
     * @param b if true visibel, false hide.
     */
    public void setUpButtonVisible(boolean b) {
        if (!displayButtons) {
            return;
        }
        upButton.setVisible(b);
    }

    /**
     * Sets Visible of the down button to visible or hide.
     * @param b if true visibel, false hide.
     */
    public void setDownButtonVisible(boolean b) {
        if (!displayButtons) {
            return;
        }
        downButton.setVisible(b);
    }

    /**
     * Sets Visible of the add button to visible or hide.
     * @param b if true visibel, false hide.
     */
    public void setAddButtonVisible(boolean b) {
        if (!displayButtons) {
            return;
        }
        addButton.setVisible(b);
    }

    /**
     * Sets Visible of the delete button to visible or hide.
     * @param b if true visibel, false hide.
     */
    public void setDeleteButtonVisible(boolean b) {
        if (!displayButtons) {
            return;
        }
        deleteButton.setVisible(b);
    }

    /**
     * Sets mnemonic for up button.
     * @param keyCode - Integer - KeyEvent - key code defined in KeyEvent
     */
    public void setUpButtonMnemonic(Integer keyCode) {
        if (!displayButtons) {
            return;
        }

        // The key code is stored on the action, and its key text is formatted into the label
        // pattern as the single argument.
        upButton.getAction().putValue(Action.MNEMONIC_KEY, keyCode);
        upButton.getAction().putValue(Action.NAME,
                MessageFormat.format(Messages.getString("TablePane.MoveUp.Label"), //NOI18N
                KeyEvent.getKeyText(keyCode)));  //NOI18N
    }

    /**
     * Sets mnemonic for down button.
     * @param keyCode - Integer - KeyEvent - key code defined in KeyEvent
     */
    public void setDownButtonMnemonic(Integer keyCode) {
        if (!displayButtons) {
            return;
        }
        downButton.getAction().putValue(Action.MNEMONIC_KEY, keyCode);
        downButton.getAction().putValue(Action.NAME,
                MessageFormat.format(Messages.getString("TablePane.MoveDown.Label"), //NOI18N
                KeyEvent.getKeyText(keyCode))); //NOI18N
    }

    /**
     * Sets mnemonic for add button.
     * @param keyCode - Integer - KeyEvent - key code defined in KeyEvent
     */
    public void setAddButtonMnemonic(Integer keyCode) {
        if (!displayButtons) {
            return;
        }
        addButton.getAction().putValue(Action.MNEMONIC_KEY, keyCode);
        addButton.getAction().putValue(Action.NAME,
                MessageFormat.format(Messages.getString("TablePane.Add.Label"), //NOI18N
                KeyEvent.getKeyText(keyCode))); //NOI18N
    }

    /**
     * Sets mnemonic for remove button.
     * @param keyCode - Integer - KeyEvent - key code defined in KeyEvent
     */
    public void setRemoveButtonMnemonic(Integer keyCode) {
        if (!displayButtons) {
            return;
        }
        deleteButton.getAction().putValue(Action.MNEMONIC_KEY, keyCode);
        deleteButton.getAction().putValue(Action.NAME,
                MessageFormat.format(Messages.getString("TablePane.Remove.Label"), //NOI18N
                KeyEvent.getKeyText(keyCode))); //NOI18N
    }

    /**
     * Sets Prefered Size of the scroll pane to prefered size.
     * @param size the size of the scroll pane.
     */
    public void setTablePreferredSize(Dimension size) {
        tableScrollPane.setPreferredSize(size);
    }

    /**
     * The array element is appended at the last row.
     * @param columnCount - int - the number of this table's column.
     * @return new row data.
     */
    protected String[] getNewRowData(int columnCount) {
        // Every new row starts with one empty string per column.
        String[] newRowData = new String[columnCount];
        Arrays.fill(newRowData, ""); //NOI18N
        return newRowData;
    }

    /**
     * Gets the selected index of row.
     * @return selected row.
     */
    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    /**
     * Adds new listener.
     * @param l TablePaneListener
     */
    public void addTablePaneListener(TablePaneListener l) {
        listenerList.add(TablePaneListener.class, l);
    }

    /**
     * Removes listener.
     * @param l TablePaneListener
     */
    public void removeTablePaneListener(TablePaneListener l) {
        listenerList.remove(TablePaneListener.class, l);
    }

    private void fireUpButtonPushed(TablePaneEvent e) {
        for (TablePaneListener l : listenerList.getListeners(
                TablePaneListener.class)) {

            l.upButtonPushed(e);
        }
    }

    private void fireDownButtonPushed(TablePaneEvent e) {
        for (TablePaneListener l : listenerList.getListeners(
                TablePaneListener.class)) {

            l.downButtonPushed(e);
        }
    }

    private void fireAddButtonPushed(TablePaneEvent e) {
        for (TablePaneListener l : listenerList.getListeners(
                TablePaneListener.class)) {

            l.addButtonPushed(e);
        }
    }

    private void fireDeleteButtonPushed(TablePaneEvent e) {
        for (TablePaneListener l : listenerList.getListeners(
                TablePaneListener.class)) {

            l.deleteButtonPushed(e);
        }
    }

    private void fireResized(ResizableComponentEvent e) {
        for (ResizableComponentListener l : listenerList.getListeners(
                ResizableComponentListener.class)) {

            l.componentResized(e);
        }
    }

    private class UpButtonAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            moveUp(e);
        }
    }

    private void moveUp(ActionEvent e) {
        // Pending cell edits are committed first so that the edited value moves together with its
        // row instead of being written into the wrong row.
        SwingUtil.stopEditing(table);

        if (selectionType == SelectionType.MULTIPLE_SELECTION) {
            // get selected row
            int[] selectedRows = table.getSelectedRows();
            if (selectedRows.length <= 0) {
                return;
            }

            // keep the selected row
            List<Integer> afterRowsList = new ArrayList<Integer>();

            TablePaneEvent event = null;
            for (int i = 0; i < selectedRows.length; i++) {
                int selectedRow = selectedRows[i];

                // A row moves up only when it is not at the top and the row above has not already
                // been kept in place; selectedRows is ascending, so a blocked block of adjacent
                // rows at the top stays stacked, e.g. rows 0,1,3 become 0,1,2.
                if (((selectedRow - 1) < 0)
                        || (afterRowsList.indexOf(selectedRow - 1) >= 0)) {
                    // do not move up the selected row
                    // or the row after "up" is already selected
                    afterRowsList.add(Integer.valueOf(selectedRow));
                    continue;
                }

                DefaultTableModel tableModel = (DefaultTableModel) table.getModel();

                event = new TablePaneEvent(
                        table, selectedRow, table.getSelectedColumn());

                // move up
                tableModel.moveRow(selectedRow, selectedRow, selectedRow - 1);

                // keep the selected row
                afterRowsList.add(Integer.valueOf(selectedRow - 1));
            }

            // reset the selected row
            table.clearSelection();
            for (int i = 0; i < afterRowsList.size(); i++) {
                // Arrays.asList on an int[][] yields a one-element list holding the int[] itself,
                // so contains(Integer) is always false here and every kept row is reselected;
                // changeSelection with toggle=true on an already selected row would deselect it.
                if (Arrays.asList((new int[][]{table.getSelectedRows()}))
                        .contains(afterRowsList.get(i))) {

                    continue;
                }
                // Column 1 is passed as the anchor column; with toggle true each kept row is added
                // to the selection instead of replacing it.
                table.changeSelection(afterRowsList.get(i), 1, true, false);
            }

            // The event describes only the last row that actually moved; it stays null when no row
            // could move, and listeners still receive that null.
            fireUpButtonPushed(event);
        } else {
            // get selected row
            DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
            int selectedRow = table.getSelectedRow();

            // Covers both no selection (-1) and the first row, which cannot move up.
            if (selectedRow <= 0) {
                return;
            }

            TablePaneEvent event = new TablePaneEvent(
                    table, table.getSelectedRow(), table.getSelectedColumn());

            // move up
            tableModel.moveRow(selectedRow, selectedRow, selectedRow - 1);

            // reset the selected row
            table.changeSelection(selectedRow - 1, 1, false, false);

            fireUpButtonPushed(event);
        }
    }

    private class DownButtonAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            moveDown(e);
        }
    }

    private void moveDown(ActionEvent e) {
        SwingUtil.stopEditing(table);

        if (selectionType == SelectionType.MULTIPLE_SELECTION) {
            // get selected row
            int[] selectedRows = table.getSelectedRows();
            if (selectedRows.length <= 0) {
                return;
            }

            // keep the selected row
            List<Integer> afterRowsList = new ArrayList<Integer>();

            TablePaneEvent event = null;
            // Rows are walked from the bottom up so that a row blocked at the end blocks the row
            // above it as well, e.g. with 5 rows, selected 2,4 become 3,4.
            for (int i = selectedRows.length - 1; i >= 0; i--) {
                int selectedRow = selectedRows[i];

                // A row stays put when it is the last row or the row below it has already been
                // kept, so adjacent selected rows at the bottom never swap with each other.
                if (((selectedRow + 1) == table.getRowCount())
                        || (afterRowsList.indexOf(selectedRow + 1) >= 0)) {
                    // do not move down the selected row
                    // or the row after "down" is already selected
                    afterRowsList.add(Integer.valueOf(selectedRow));
                    continue;
                }

                DefaultTableModel tableModel = (DefaultTableModel) table.getModel();

                event = new TablePaneEvent(
                        table, selectedRow, table.getSelectedColumn());

                // move down
                tableModel.moveRow(selectedRow, selectedRow, selectedRow + 1);

                // keep the selected row
                afterRowsList.add(Integer.valueOf(selectedRow + 1));
            }

            // reset the selected row
            table.clearSelection();
            for (int i = afterRowsList.size() - 1; i >= 0; i--) {
                int selectedRowAfter = afterRowsList.get(i);
                if (Arrays.asList((new int[][]{table.getSelectedRows()})).contains(selectedRowAfter)) {
                    continue;
                }
                table.changeSelection(selectedRowAfter, 1, true, false);
            }

            // As with moving up, the event describes only the last moved row and is null when
            // nothing moved.
            fireDownButtonPushed(event);
        } else {
            // get selected row
            DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
            int selectedRow = table.getSelectedRow();

            if (selectedRow == -1) {
                return;
            }

            // The last row cannot move further down.
            if (selectedRow == table.getRowCount() - 1) {
                return;
            }

            TablePaneEvent event = new TablePaneEvent(
                    table, table.getSelectedRow(), table.getSelectedColumn());

            // move down
            tableModel.moveRow(selectedRow, selectedRow, selectedRow + 1);

            // reset the selected row
            table.changeSelection(selectedRow + 1, 1, false, false);

            fireDownButtonPushed(event);
        }
    }

    private class AddButtonAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            SwingUtil.stopEditing(table);

            // get selected row
            TablePaneEvent event = new TablePaneEvent(
                    table, table.getSelectedRow(), table.getSelectedColumn());

            DefaultTableModel tableModel = (DefaultTableModel) table.getModel();

            // ROW_COUNT_INFINITY disables the limit; otherwise adding is refused once the model
            // already holds maximumRowCount rows, showing the configured dialog text.
            if (maximumRowCount != ROW_COUNT_INFINITY) {
                if (tableModel.getRowCount() >= maximumRowCount) {
                    ErrorDialogUtil.showDialog(TablePane.this, maximumRowCountDialogTitle, maximumRowCountDialogMessage);
                    return;
                }
            }

            // add row
            tableModel.addRow(getNewRowData(tableModel.getColumnCount()));

            // reset the selected row
            int lastRow = tableModel.getRowCount() - 1;
            table.getSelectionModel().setSelectionInterval(lastRow, lastRow);
            // The cell rectangle of the newly appended last row asks the viewport to scroll so
            // that row comes into view.
            table.scrollRectToVisible(table.getCellRect(lastRow, 0, true));

            fireAddButtonPushed(event);
        }
    }

    private class DeleteButtonAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            rowDelete(e);
        }
    }

    private void rowDelete(ActionEvent e) {
        SwingUtil.stopEditing(table);

        if (selectionType == SelectionType.MULTIPLE_SELECTION) {
            // get selected row
            int[] selectedRows = table.getSelectedRows();
            int lastSelectedRow = 0;

            if (selectedRows.length <= 0) {
                return;
            }

            DefaultTableModel tableModel = null;
            TablePaneEvent event = null;

            // Rows are removed from the highest index down so the indices still to be removed stay
            // valid after each removeRow.
            for (int i = selectedRows.length - 1; i >= 0; i--) {
                int selectedRow = selectedRows[i];
                tableModel = (DefaultTableModel) table.getModel();
                event = new TablePaneEvent(
                        table, selectedRow, table.getSelectedColumn());

                // delete row
                tableModel.removeRow(selectedRow);
                // After the loop this holds the smallest removed index, which becomes the
                // candidate row to select next.
                lastSelectedRow = selectedRow;
            }

            table.clearSelection();

            // reset the selected row
            if (tableModel.getRowCount() - 1 > lastSelectedRow) {
                table.getSelectionModel().setSelectionInterval(lastSelectedRow, lastSelectedRow);
            } else {
                int lastRow = tableModel.getRowCount() - 1;
                table.getSelectionModel().setSelectionInterval(lastRow, lastRow);
            }

            // The event describes the last row removed, which is the smallest selected index.
            fireDeleteButtonPushed(event);
        } else {
            // get selected row
            DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
            int selectedRow = table.getSelectedRow();

            if (selectedRow == -1) {
                return;
            }

            TablePaneEvent event = new TablePaneEvent(
                    table, table.getSelectedRow(), table.getSelectedColumn());

            // delete row
            tableModel.removeRow(selectedRow);

            // reset the selected row
            if (tableModel.getRowCount() - 1 > selectedRow) {
                table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
            } else {
                int lastRow = tableModel.getRowCount() - 1;
                table.getSelectionModel().setSelectionInterval(lastRow, lastRow);
            }

            fireDeleteButtonPushed(event);
        }
    }

    private class TablePaneResizablePanel extends ResizablePanel {

        protected Resizable createResizable() {
            return new Resizable(tableScrollPane) {

                @Override
                public void resizing(int resizeCorner, int newX, int newY,
                        int newW, int newH) {

                    super.resizing(resizeCorner, newX, newY, newW, newH);

                    Component comp = getComponent();
                    Container parent = comp.getParent();

                    // Only after the parent has been revalidated for the new size are resize
                    // listeners notified, with this pane as the source.
                    if (parent != null && parent instanceof JComponent) {
                        ((JComponent) parent).revalidate();
                        fireResized(new ResizableComponentEvent(TablePane.this));
                    }
                }
            };
        }
    }

    /**
     * Demo entry point with two columns and two rows. The editable state is turned off after the
     * frame is shown, which disables the table and the buttons.
     */
    public static void main(String[] args) {
        String[] columns = new String[] { "\u6c0f\u540d", "\u96fb\u8a71\u756a\u53f7" };
        String[][] data = new String[][] {
                { "\u5c71\u7530 \u82b1\u5b50", "090-0000-0001" },
                { "\u5c71\u7530 \u592a\u90ce", "090-0000-0002" } };

        TablePane panel = new TablePane("\u30c6\u30b9\u30c8");
        panel.setModel(new DefaultTableModel(data, columns));

        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(panel);

        frame.pack();
        frame.setVisible(true);

        panel.setEditable(false);
    }
}
