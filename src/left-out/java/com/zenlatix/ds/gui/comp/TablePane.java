/*
 * Wraps a single-selection JTable in a resizable scroll area under a title label, optionally with
 * Up, Down, Add and Remove buttons placed either to the right of the table or in a row beneath it.
 * The button actions work directly on the table's DefaultTableModel. Each one commits any edit in
 * progress, checks the selection, moves, appends or removes a row, and resets the selection. It
 * then notifies registered TablePaneListeners with an event built from the selection as it was
 * before the change. Every cell is edited and rendered through one editor and one renderer held by
 * the pane. Dragging the table area's resize handles revalidates the surrounding container and
 * notifies ResizableComponentListeners; both listener kinds share the component's inherited
 * listenerList.
 */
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
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Arrays;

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
 * This class has <code>JTable</code> and manipulate buttons.
 *
 */
public class TablePane extends JComponent implements ResizableComponent,
        ResizeSupport {

    /**
     * When maximumRowCount holds this value, the Add action skips its row-limit check and always
     * appends.
     */
    public static final int ROW_COUNT_INFINITY = -1;

    /**
     * Number of table rows the initial preferred height of the scroll pane is sized for.
     */
    private static final int ROW_DISPLAY_MIN = 6;

    /**
     * Fixed at construction. When false the four button fields stay null, so every button setter
     * checks this flag and returns before touching them.
     */
    private final boolean displayButtons;
    private JButton upButton;
    private JButton downButton;
    private JButton deleteButton;
    private JButton addButton;
    private JTable table;
    private JScrollPane tableScrollPane;
    /**
     * Returned for every cell by the table's getCellRenderer override. It is also used by
     * adjustColumnPreferredWidths to measure cells.
     */
    private TableCellRenderer tableCellRenderer = new DefaultTableCellRenderer();
    /**
     * Returned for every cell by the table's getCellEditor override. Replacing it through
     * setCellEditor affects all columns at once.
     */
    private TableCellEditor tableCellEditor = new DefaultCellEditor(
            new JTextField());
    /**
     * Holds the table's scroll pane and supplies the drag handles used to resize it.
     */
    private ResizablePanel resizablePanel;
    private int maximumRowCount = ROW_COUNT_INFINITY;
    /**
     * Title and message of the error dialog shown when Add is refused at the row limit. Both are
     * null until setMaximumRowDialogMessage is called.
     */
    private String maximumRowCountDialogTitle;
    private String maximumRowCountDialogMessage;

    /**
     * Create New Instance 
     *
     */
    public TablePane() {
        // Chains down to the four-argument constructor with an empty title, buttons shown,
        // auto-resize on and the buttons to the right of the table.
        this("");
    }

    /**
     * Create New Instance 
     * @param buttonFlag if true,display button
     */
    public TablePane(boolean buttonFlag) {
        this("", buttonFlag);
    }

    /**
     * Create New Instance 
     * @param title the label title
     */
    public TablePane(String title) {
        this(title, true);
    }

    /**
     * Create New Instance 
     * @param title
     * @param displayButtons if true,display button
     * @see #TablePane(String, boolean, boolean)
     */
    public TablePane(String title, boolean displayButtons) {
        this(title, displayButtons, true);
    }

    /**
     * Create New Instance 
     * @param title
     * @param displayButtons  if true,display button
     * @param autoResize if true,auto resize
     */
    public TablePane(String title, boolean displayButtons, boolean autoResize) {
        this(title, displayButtons, autoResize, false);
    }

    /**
     * Create New Instance 
     * @param title
     * @param displayButtons  if true,display button
     * @param autoResize if true,auto resize
     * @param bottomLayout if true,button pane is under
     */
    public TablePane(String title, final boolean displayButtons,
            final boolean autoResize, final boolean bottomLayout) {
        // Assigned first because the mnemonic setters at the end of this constructor test it
        // before touching the buttons.
        this.displayButtons = displayButtons;

        // The anonymous overrides ask the pane for the editor and renderer on every lookup. A
        // later setCellEditor or setCellRenderer therefore applies to all cells, and a subclass
        // can vary them per cell by overriding the pane's getters.
        table = new JTable() {
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                return TablePane.this.getCellEditor(row, column);
            }

            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                return TablePane.this.getCellRenderer(row, column);
            }
        };
        if (!autoResize) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        // Columns cannot be dragged into a new order, and only one row can be selected at a time.
        // The button actions rely on this, because they act on getSelectedRow alone.
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableScrollPane = new JScrollPane(table);

        // For example, a row height of 16 gives 16 * 6 = 96 pixels plus whatever height the header
        // reports at this point.
        int height = table.getRowHeight() * ROW_DISPLAY_MIN
                + table.getTableHeader().getHeight();
        // The 270-pixel width is only a starting size; setTablePreferredSize or
        // setResizablePreferredSize replaces it.
        tableScrollPane.setPreferredSize(new Dimension(270, height));

        resizablePanel = new TablePaneResizablePanel();
        resizablePanel.setLayout(new GridLayout(1, 1));
        // Adds a 2-pixel empty gap above the panel, outside the border it already had.
        resizablePanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(2, 0, 0, 0), resizablePanel
                        .getBorder()));
        // The one-by-one grid makes the scroll pane fill the whole resizable panel.
        resizablePanel.add(tableScrollPane);

        if (displayButtons) {
            this.upButton = new JButton(new UpButtonAction());
            this.downButton = new JButton(new DownButtonAction());
            this.deleteButton = new JButton(new DeleteButtonAction());
            this.addButton = new JButton(new AddButtonAction());

            PanelBuilder builder = null;
            // Side layout: the label sits in row 1, the table spans columns 1 to 3, and the
            // buttons stack in column 5.
            if (bottomLayout == false) {
                FormLayout layout = new FormLayout(
                        PlatformEncodedSpecs
                                .translateColumn("pref, pref, pref:grow, ucp, pref"),
                        PlatformEncodedSpecs
                                .translateRow("pref, rcp, pref, rcp, pref, ucp, pref, rcp, pref, rcp, pref:grow"));
                builder = new PanelBuilder(layout);
                CellConstraints cc = new CellConstraints();

                // The label spans every column of the layout, as counted by getColumnCount.
                builder.add(new JLabel(title), cc.xyw(1, 1, builder
                       .getColumnCount()));
                // The table covers rows 3 through 11, and the last of those rows grows. The
                // buttons at rows 3, 5, 7 and 9 therefore stay at the top of column 5 while the
                // table takes the extra height.
                builder.add(resizablePanel, cc.xywh(1, 3, 3, 9));
                builder.add(this.upButton, cc.xy(5, 3));
                builder.add(this.downButton, cc.xy(5, 5));
                builder.add(this.addButton, cc.xy(5, 7));
                builder.add(this.deleteButton, cc.xy(5, 9));
            } else {
                // Bottom layout: the table spans the full width, and the buttons sit in one row
                // below it.
                FormLayout layout = new FormLayout(
                        PlatformEncodedSpecs
                                .translateColumn("pref, 5dlu, pref, 20dlu:grow, pref, 5dlu, pref"),
                        PlatformEncodedSpecs
                                .translateRow("pref, rcp, pref, rcp, pref, ucp, pref, pref:grow, ucp, pref"));
                builder = new PanelBuilder(layout);
                CellConstraints cc = new CellConstraints();

                builder.add(new JLabel(title), cc.xyw(1, 1, builder
                        .getColumnCount()));
                // The table covers columns 1 to 7 and rows 3 to 8, and row 8 is the one that
                // grows.
                builder.add(resizablePanel, cc.xywh(1, 3, 7, 6));

                builder.add(this.addButton, cc.xyw(1, 10, 1));
                builder.add(this.deleteButton, cc.xyw(3, 10, 1));
                // The empty label occupies the growing gap column 4. Add and Remove stay at the
                // left end and Up and Down at the right end.
                builder.addLabel("", cc.xyw(4, 10, 1));
                builder.add(this.upButton, cc.xyw(5, 10, 1));
                builder.add(this.downButton, cc.xyw(7, 10, 1));
            }
            // The built panel fills this component through a one-by-one grid, the same as in the
            // branch without buttons.
            this.setLayout(new GridLayout(1, 1));
            this.add(builder.getPanel());
        } else {
            // Without buttons, the form panel places the title label above the resizable table
            // area.
            FormPanel panel = new FormPanel();
            panel.appendWithTopLabel(title, resizablePanel);
            this.setLayout(new GridLayout(1, 1));
            this.add(panel);
        }
        // These calls set both the mnemonics and the button labels, because each setter rebuilds
        // the label from a message pattern. They must run after the buttons exist, and they return
        // at once when displayButtons is false.
        setAddButtonMnemonic(KeyEvent.VK_A);
        setDownButtonMnemonic(KeyEvent.VK_D);
        setUpButtonMnemonic(KeyEvent.VK_U);
        setRemoveButtonMnemonic(KeyEvent.VK_R);
    }

    /**
     * Adds the specified resizable component listener to receive resizing
     * events from this component. If listener is null, no exception is thrown
     * and no action is performed.
     * 
     * @param listener
     *            the resizable component listener.
     */
    @Override
    public void addResizableComponentListener(
            ResizableComponentListener listener) {
        // The listeners added here are called by fireResized when the user drags the table area to
        // a new size.
        listenerList.add(ResizableComponentListener.class, listener);
    }

    /**
     * Removes the specified resizable component listener so that it no longer
     * receives resizing events from this component. This method performs no
     * function, nor does it throw an exception, if the listener specified by the
     * argument was not previously added to this component. If listener is null,
     * no exception is thrown and no action is performed.
     * 
     * @param listener
     *            the resizable component listener.
     */
    @Override
    public void removeResizableComponentListener(
            ResizableComponentListener listener) {
        listenerList.remove(ResizableComponentListener.class, listener);
    }

    /**
     * The Resizable was built around the table's scroll pane. This therefore sets the same
     * preferred size that setTablePreferredSize does.
     */
    @Override
    public void setResizablePreferredSize(Dimension preferredSize) {
        resizablePanel.getResizable().getComponent().setPreferredSize(
                preferredSize);
    }

    @Override
    public Dimension getResizablePreferredSize() {
        // Reads the preferred size of the scroll pane that the drag handles resize.
        return resizablePanel.getResizable().getComponent().getPreferredSize();
    }

    /**
     * The limit is checked only by the Add action, against the model's row count at the moment of
     * the click. Rows already present, or added through the model directly, are not affected. For
     * example, with a limit of 3 and three rows, clicking Add shows the dialog and adds nothing.
     */
    public void setMaximumRowCount(int rowCount) {
        this.maximumRowCount = rowCount;
    }

    public int getMaximumRowCount() {
        return this.maximumRowCount;
    }

    /**
     * Supplies the text for the dialog shown when Add is refused at the row limit. It has no
     * effect unless a maximum row count has been set.
     */
    public void setMaximumRowDialogMessage(String title, String message) {
        this.maximumRowCountDialogTitle = title;
        this.maximumRowCountDialogMessage = message;
    }

    /**
     * Set table model
     * @param model
     */
    public void setModel(TableModel model) {
        Assert.notNull(model, "Model");
        // The button actions cast the model to DefaultTableModel to call moveRow, addRow and
        // removeRow. Any other model type is rejected here before the table receives it.
        if (!(model instanceof DefaultTableModel)) {
            throw new IllegalArgumentException(
                    "This class only supports DefaultTableModel. Invalid TableModel.: "
                            + model);
        }
        table.setModel(model);
    }

    /**
     * Sets each column's preferred width to the widest preferred width among its rendered cells
     * and its header. For example, cells measuring 40 and 85 with a header of 60 give 85. Only
     * rows present at call time are measured, so call it after loading data; with no rows, the
     * header alone decides.
     */
    public void adjustColumnPreferredWidths() {
        TableColumnModel columnModel = table.getColumnModel();
        int colCount = table.getColumnCount();

        // セルでもっとも広い領域を算出し、カラムの幅に設定する
        for (int col = 0; col < colCount; col++) {
            int maxWidth = 0;
            int rowCount = table.getRowCount();
            for (int row = 0; row < rowCount; row++) {
                // Each cell is rendered through the pane's shared renderer as unselected and
                // without focus, so only its content decides the width.
                TableCellRenderer renderer = tableCellRenderer;
                Object value = table.getValueAt(row, col);
                Component comp = renderer.getTableCellRendererComponent(table,
                        value, false, false, row, col);
                maxWidth = Math.max(comp.getPreferredSize().width, maxWidth);
            }

            TableColumn column = columnModel.getColumn(col);
            TableCellRenderer headerRenderer = column.getHeaderRenderer();
            // A column without a header renderer of its own is measured with the table header's
            // default renderer.
            if (headerRenderer == null) {
                headerRenderer = table.getTableHeader().getDefaultRenderer();
            }
            Object headerValue = column.getHeaderValue();
            Component comp = headerRenderer.getTableCellRendererComponent(
                    table, headerValue, false, false, 0, col);
            maxWidth = Math.max(maxWidth, comp.getPreferredSize().width);

            // Only the preferred width changes. The width actually shown still depends on the
            // auto-resize mode chosen in the constructor.
            column.setPreferredWidth(maxWidth);
        }
    }

    public void setColumnModel(TableColumnModel columnModel) {
        Assert.notNull(columnModel, "ColumnModel");
        // The previous column model is replaced wholesale.
        table.setColumnModel(columnModel);
    }

    /**
     * Return table model
     * @return
     */
    public TableModel getModel() {
        // After a successful setModel this is a DefaultTableModel.
        return table.getModel();
    }

    /**
     * 
     * @param editor
     * @see javax.swing.JTable#setCellEditor(TableCellEditor)
     */
    public void setCellEditor(TableCellEditor editor) {
        // Stored only; the table picks it up the next time it asks for an editor through the
        // override made in the constructor.
        this.tableCellEditor = editor;
    }

    /**
     * 
     * @param rowIndex
     * @param columnIndex
     * @return
     * @see javax.swing.JTable#getCellEditor(int, int)
     */
    public TableCellEditor getCellEditor(int rowIndex, int columnIndex) {
        // Returns the same editor whatever the row and column. The table calls this through its
        // override whenever a cell starts editing.
        return this.tableCellEditor;
    }

    /**
     * 
     * @param renderer
     */
    public void setCellRenderer(TableCellRenderer renderer) {
        // Stored only; it takes effect the next time the table asks for a renderer through the
        // constructor's override.
        this.tableCellRenderer = renderer;
    }

    /**
     * 
     * @param rowIndex
     * @param columnIndex
     * @return
     * @see javax.swing.JTable#getCellRenderer(int, int)
     */
    public TableCellRenderer getCellRenderer(int rowIndex, int columnIndex) {
        // Returns the same renderer for every cell. The table calls this for each cell it paints.
        return this.tableCellRenderer;
    }

    /**
     * Set true,components are enable.
     *
     * @param editable the boolean
     */
    public void setEditable(boolean editable) {
        // Toggles the same buttons and table as setEnabled does, but leaves this component's own
        // enabled flag unchanged.
        if (displayButtons) {
            SwingUtil.setEnabled(upButton, editable);
            SwingUtil.setEnabled(downButton, editable);
            SwingUtil.setEnabled(deleteButton, editable);
            SwingUtil.setEnabled(addButton, editable);
            SwingUtil.setEnabled(table, editable);
        } else {
            SwingUtil.setEnabled(table, editable);
        }
    }

    /**
     * Set true,components are enable.
     *
     * @param enabled the boolean
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The superclass call updates this component's own flag. The table, and the buttons when
        // present, are then switched as well.
        super.setEnabled(enabled);

        if (displayButtons) {
            SwingUtil.setEnabled(upButton, enabled);
            SwingUtil.setEnabled(downButton, enabled);
            SwingUtil.setEnabled(deleteButton, enabled);
            SwingUtil.setEnabled(addButton, enabled);
            SwingUtil.setEnabled(table, enabled);
        } else {
            SwingUtil.setEnabled(table, enabled);
        }
    }

    /**
     * Return selection model.
     * @return
     */
    public ListSelectionModel getSelectionModel() {
        // Callers can listen here for selection changes. The constructor restricts selection to
        // one row.
        return this.table.getSelectionModel();
    }

    /**
     * This and the other seven enabled and visible setters below are silent no-ops when the pane
     * was built without buttons.
     */
    public void setUpButtonEnabled(boolean enabled) {
        if (!displayButtons) {
            return;
        }
        upButton.setEnabled(enabled);
    }

    public void setDownButtonEnabled(boolean enabled) {
        if (!displayButtons) {
            return;
        }
        downButton.setEnabled(enabled);
    }

    public void setAddButtonEnabled(boolean enabled) {
        if (!displayButtons) {
            return;
        }
        addButton.setEnabled(enabled);
    }

    public void setDeleteButtonEnabled(boolean enabled) {
        if (!displayButtons) {
            return;
        }
        deleteButton.setEnabled(enabled);
    }

    public void setUpButtonVisible(boolean visible) {
        if (!displayButtons) {
            return;
        }
        upButton.setVisible(visible);
    }

    public void setDownButtonVisible(boolean visible) {
        if (!displayButtons) {
            return;
        }
        downButton.setVisible(visible);
    }

    public void setAddButtonVisible(boolean visible) {
        if (!displayButtons) {
            return;
        }
        addButton.setVisible(visible);
    }

    public void setDeleteButtonVisible(boolean visible) {
        if (!displayButtons) {
            return;
        }
        deleteButton.setVisible(visible);
    }

    /**
     * Stores the key code as the action's mnemonic. It then rebuilds the button label by
     * formatting the message pattern with the key's display text, so VK_U passes the text KeyEvent
     * gives for U.
     */
    public void setUpButtonMnemonic(Integer mnemonic) {
        if (!displayButtons) {
            return;
        }
        upButton.getAction().putValue(Action.MNEMONIC_KEY, mnemonic);
        upButton.getAction().putValue(
                Action.NAME,
                MessageFormat.format(Messages
                        .getString("TablePane.MoveUp.Label"), KeyEvent
                        .getKeyText(mnemonic.intValue())));
    }

    /**
     * Works like setUpButtonMnemonic, using the move-down message pattern for the label.
     */
    public void setDownButtonMnemonic(Integer mnemonic) {
        if (!displayButtons) {
            return;
        }
        downButton.getAction().putValue(Action.MNEMONIC_KEY, mnemonic);
        downButton.getAction().putValue(
                Action.NAME,
                MessageFormat.format(Messages
                        .getString("TablePane.MoveDown.Label"), KeyEvent
                        .getKeyText(mnemonic.intValue())));
    }

    /**
     * Works like setUpButtonMnemonic, using the add message pattern for the label.
     */
    public void setAddButtonMnemonic(Integer mnemonic) {
        if (!displayButtons) {
            return;
        }
        addButton.getAction().putValue(Action.MNEMONIC_KEY, mnemonic);
        addButton.getAction().putValue(
                Action.NAME,
                MessageFormat.format(Messages.getString("TablePane.Add.Label"),
                        KeyEvent.getKeyText(mnemonic.intValue())));
    }

    /**
     * Applies to the delete button, formatting the remove message pattern with the key's display
     * text.
     */
    public void setRemoveButtonMnemonic(Integer mnemonic) {
        if (!displayButtons) {
            return;
        }
        deleteButton.getAction().putValue(Action.MNEMONIC_KEY, mnemonic);
        deleteButton.getAction().putValue(
                Action.NAME,
                MessageFormat.format(Messages
                        .getString("TablePane.Remove.Label"), KeyEvent
                        .getKeyText(mnemonic.intValue())));
    }

    /**
     * Set the preferredSize of Table
     * @param size the Dimension
     * @see java.awt.Component#setPreferredSize(Dimension)
     */
    public void setTablePreferredSize(Dimension size) {
        // Sets the same component's size as setResizablePreferredSize, which the constructor
        // initialised to 270 pixels wide.
        tableScrollPane.setPreferredSize(size);
    }

    /**
     * Supplies the values for a row appended by the Add action. For example, three columns give
     * {"", "", ""}, and zero columns give an empty array. Subclasses can override it to provide
     * other starting values.
     */
    protected String[] getNewRowData(int columnCount) {
        String[] newRowData = new String[columnCount];
        Arrays.fill(newRowData, "");
        return newRowData;
    }

    public int getSelectedRow() {
        // Returns -1 when no row is selected, which is the value the Down and Delete actions test
        // for.
        return this.table.getSelectedRow();
    }

    /**
     * Adds a TablePaneListener to this TablePane.
     *
     * @param tpl
     *            the TablePaneListener to be added
     */
    public void addTablePaneListener(TablePaneListener tpl) {
        // Listeners added here are called by the four fire methods below, after the button actions
        // have changed the model and selection.
        listenerList.add(TablePaneListener.class, tpl);
    }

    /**
     * Removes a TablePaneListener from this TablePane.
     *
     * @param tpl
     *            the TablePaneListener to be removed
     */
    public void removeTablePaneListener(TablePaneListener tpl) {
        listenerList.remove(TablePaneListener.class, tpl);
    }

    /**
     * This method informs the MoveUp button pushed event to the listeners.
     *
     * @param e
     *            a TablePaneEvent instance
     */
    private void fireUpButtonPushed(TablePaneEvent e) {
        // Each listener sees the rows as they are after the move. The event still carries the row
        // index from before it.
        for (TablePaneListener listener : listenerList
                .getListeners(TablePaneListener.class)) {
            listener.upButtonPushed(e);
        }
    }

    /**
     * This method informs the MoveDown button pushed event to the listeners.
     *
     * @param e
     *            a TablePaneEvent instance
     */
    private void fireDownButtonPushed(TablePaneEvent e) {
        for (TablePaneListener listener : listenerList
                .getListeners(TablePaneListener.class)) {
            listener.downButtonPushed(e);
        }
    }

    /**
     * This method informs the Add button pushed event to the listeners.
     *
     * @param e
     *            a TablePaneEvent instance
     */
    private void fireAddButtonPushed(TablePaneEvent e) {
        for (TablePaneListener listener : listenerList
                .getListeners(TablePaneListener.class)) {
            listener.addButtonPushed(e);
        }
    }

    /**
     * This method informs the Delete button pushed event to the listeners.
     *
     * @param e
     *            a TablePaneEvent instance
     */
    private void fireDeleteButtonPushed(TablePaneEvent e) {
        for (TablePaneListener listener : listenerList
                .getListeners(TablePaneListener.class)) {
            listener.deleteButtonPushed(e);
        }
    }

    /**
     * This method informs the resized event to the listeners.
     *
     * @param event
     *            the ResizableComponentEvent instance.
     */
    private void fireResized(ResizableComponentEvent event) {
        // Called from the resizable panel only after the table's parent has been revalidated, so
        // listeners see the new layout.
        for (ResizableComponentListener listener : listenerList
                .getListeners(ResizableComponentListener.class)) {
            listener.componentResized(event);
        }
    }

    /**
     * This class handles up button.
     */
    private class UpButtonAction extends AbstractAction {

        public UpButtonAction() {
        }

        /**
         * Any active edit is committed before the row is moved. The action then returns when no
         * row is selected (-1) or the top row is selected (0). For example, with row 2 selected,
         * the row moves to index 1.
         */
        public void actionPerformed(ActionEvent e) {
            // テーブルのセルが編集状態だった場合に編集状態を解除し値を確定する。
            SwingUtil.stopEditing(table);

            DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
            int selectedRow = table.getSelectedRow();
            if (selectedRow <= 0) {
                return;
            }

            // Built before the move, so listeners receive the original row and column of the
            // selection.
            TablePaneEvent event = new TablePaneEvent(table, table
                    .getSelectedRow(), table.getSelectedColumn());

            // 選択されたRowを上に移動する。
            tableModel.moveRow(selectedRow, selectedRow, selectedRow - 1);
            // Moves the selection with the row, so repeated clicks keep moving the same row
            // upward.
            table.changeSelection(selectedRow - 1, 1, false, false);
            fireUpButtonPushed(event);
        }
    }

    /**
     * This class handles down button.
     */
    private class DownButtonAction extends AbstractAction {

        public DownButtonAction() {
        }

        public void actionPerformed(ActionEvent e) {
            // テーブルのセルが編集状態だった場合に編集状態を解除し値を確定する。
            SwingUtil.stopEditing(table);

            DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
            int selectedRow = table.getSelectedRow();
            // -1 means no row is selected, so there is nothing to move.
            if (selectedRow == -1) {
                return;
            }

            // The last row cannot move further down. For example, with five rows, row 4 stays put.
            if (selectedRow == (table.getRowCount() - 1)) {
                return;
            }

            // Captured before the move, so the event carries the row index the row had when the
            // button was pressed.
            TablePaneEvent event = new TablePaneEvent(table, table
                    .getSelectedRow(), table.getSelectedColumn());

            // 選択されたRowを下に移動する。
            tableModel.moveRow(selectedRow, selectedRow, selectedRow + 1);
            // Keeps the moved row selected at its new index, so the next click moves it again.
            table.changeSelection(selectedRow + 1, 1, false, false);
            fireDownButtonPushed(event);
        }
    }

    /**
     * This class handles add button.
     */
    private class AddButtonAction extends AbstractAction {

        public AddButtonAction() {
        }

        public void actionPerformed(ActionEvent e) {
            // テーブルのセルが編集状態だった場合に編集状態を解除し値を確定する。
            SwingUtil.stopEditing(table);

            // Captured before the new row exists, so the event carries the selection from before
            // the append, which may be -1 when nothing was selected.
            TablePaneEvent event = new TablePaneEvent(table, table
                    .getSelectedRow(), table.getSelectedColumn());

            DefaultTableModel tableModel = (DefaultTableModel) table.getModel();

            // The limit check runs after the edit is committed but before any change, so a refused
            // click leaves the model untouched.
            if (maximumRowCount != ROW_COUNT_INFINITY
                    && tableModel.getRowCount() >= maximumRowCount) {
                ErrorDialogUtil.showDialog(TablePane.this,
                        maximumRowCountDialogTitle,
                        maximumRowCountDialogMessage);
                return;
            }

            // The row is appended at the end, whatever row is selected.
            tableModel.addRow(getNewRowData(tableModel.getColumnCount()));
            int lastRow = tableModel.getRowCount() - 1;
            // Selects the new last row; with three rows before the click, it is index 3.
            table.getSelectionModel().setSelectionInterval(lastRow, lastRow);
            // The cell rectangle of the newly appended last row asks the viewport to scroll so
            // that row comes into view.
            table.scrollRectToVisible(table.getCellRect(lastRow, 0, true));
            fireAddButtonPushed(event);
        }
    }

    /**
     * This class handles delete button.
     */
    private class DeleteButtonAction extends AbstractAction {

        public DeleteButtonAction() {
        }

        public void actionPerformed(ActionEvent e) {
            // テーブルのセルが編集状態だった場合に編集状態を解除し値を確定する。
            SwingUtil.stopEditing(table);

            DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
            int selectedRow = table.getSelectedRow();
            // With no row selected, nothing is removed and listeners are not notified.
            if (selectedRow == -1) {
                return;
            }

            TablePaneEvent event = new TablePaneEvent(table, table
                    .getSelectedRow(), table.getSelectedColumn());

            // 選択Row削除
            tableModel.removeRow(selectedRow);
            // After removal, the same index stays selected while a row still follows it; otherwise
            // the new last row is selected. Removing row 1 of five selects row 1, the row that
            // moved up. Removing row 4 of five selects row 3, since 3 > 4 is false.
            if (tableModel.getRowCount() - 1 > selectedRow) {
                table.getSelectionModel().setSelectionInterval(selectedRow,
                        selectedRow);
            } else {
                int lastRow = tableModel.getRowCount() - 1;
                table.getSelectionModel().setSelectionInterval(lastRow,
                        lastRow);
            }
            // Listeners are told after the row is gone, and the event still names the removed
            // row's old index.
            fireDeleteButtonPushed(event);
        }
    }

    /**
     * Makes the drag handles resize the table's scroll pane rather than the panel itself.
     */
    private class TablePaneResizablePanel extends ResizablePanel {
        protected Resizable createResizable() {
            return new Resizable(tableScrollPane) {
                @Override
                public void resizing(int resizeCorner, int newX, int newY,
                        int newW, int newH) {
                    // Once the superclass has applied the new size, the parent is revalidated so
                    // the surrounding layout uses it. Resize listeners are then told, with this
                    // pane as the source, but only when the parent is a JComponent.
                    super.resizing(resizeCorner, newX, newY, newW, newH);

                    Component comp = getComponent();
                    Container parent = comp.getParent();
                    if (parent != null && parent instanceof JComponent) {
                        ((JComponent) parent).revalidate();
                        fireResized(new ResizableComponentEvent(TablePane.this));
                    }
                }
            };
        };
    }

    /**
     * Demonstration entry point. It shows a two-column model with two sample rows in a frame, then
     * disables the table and buttons through setEditable(false) once the frame is visible.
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
