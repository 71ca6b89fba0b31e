/*
 * Edits a table-valued property in a Swing table. The table model is built from the value holder's
 * columns and rows, and every model change is converted back and written to the holder as a whole
 * table. When the holder reports an updated value, the model is rebuilt. Each cell gets a
 * TableCellEditorWrapper built from its column constraint and stored value. Columns whose
 * constraint is a bulk-selectable CheckBox show a header checkbox, and clicking it sets that
 * column in every row with a single write-back. init must supply Services before cells are edited,
 * and dispose detaches the holder listener.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.Column;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.gui.comp.Serviceable;
import com.zenlatix.ds.gui.comp.TablePane;
import com.zenlatix.ds.gui.comp.fieldeditor.TextEditableComponent;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;
import com.zenlatix.ds.studio.pe.ConstraintUtil;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.PropertyValueListener;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;


/**
 * UI component for table values.
 */
class TableConfigElementFieldEditor extends TablePane implements Serviceable, 
        Disposable, TextEditableComponent {
    /**
     * Supplies the column definitions and stored table values, and receives every write-back from
     * updateServerModel.
     */
    private final PropertyValueHolder valueHolder;
    private final PropertyValueListener valueListener =
            new PropertyValueListenerImpl();
    /**
     * Kept as a field so bulkSelect can suspend write-back while it changes many cells.
     */
    private final TableModelListenerImpl tableModelListener =
        new TableModelListenerImpl();

    /**
     * Null until init. TableCellEditorWrapper asserts it is non-null, so init should run before
     * any cell is edited or rendered.
     */
    private Services services;
    /**
     * Replaced by a new model on every refresh. The listener is attached to the current model
     * only.
     */
    private DefaultTableModel model;
    /**
     * Passed to every cell wrapper created afterwards. A change does not reach wrappers that
     * already exist.
     */
    private TextComponentActionProvider actionProvider;
    private JPopupMenu popupMenu;

    /**
     * Built once from the columns at construction, keyed by model column index. It is not rebuilt
     * when the table is refreshed.
     */
    private final CheckBoxHolder checkBoxHolder;

    public TableConfigElementFieldEditor(PropertyValueHolder valueHolder,
            boolean buttonsEnabled, boolean autoResize, boolean bottomLayout,
            SelectionType selectionType) throws Exception {
        // The holder's constraint must be a TableConstraint, because its label becomes the pane
        // title.
        super(((TableConstraint)valueHolder.getConstraint()).getLabel(),
                buttonsEnabled, autoResize, bottomLayout, selectionType);
        Assert.notNull(valueHolder, "PropertyValueHolder");
        this.valueHolder = valueHolder;
        // The model is filled and its listener attached before the holder listener is added, so
        // the first build does not write back to the holder.
        refreshResourceTable();
        valueHolder.addValueListener(valueListener);

        // Set TableHeaderRenderer & TableHeaderMouseListener
        JTable table = getJTable();
        JTableHeader header = table.getTableHeader();
        checkBoxHolder = createCheckBoxHolder();
        // Wraps the look and feel's header renderer, so columns without a checkbox keep their
        // normal header.
        header.setDefaultRenderer(new TableHeaderRenderer(header.getDefaultRenderer()));
        header.addMouseListener(new TableHeaderMouseListener());
    }

    /**
     * A column's position in the holder's column array is its model column index, because
     * refreshResourceTable adds the columns in that same order. Each header checkbox is enabled
     * only when the constraint is both editable and enabled, and starts with the constraint's
     * checked state.
     */
    private CheckBoxHolder createCheckBoxHolder() throws Exception {
        Column[] columns = valueHolder.getColumns();
        CheckBoxHolder checkBoxHolder = new CheckBoxHolder();
        int length = columns.length;
        for (int columnIndex = 0; columnIndex < length; columnIndex++) {
            final Column column = columns[columnIndex];
            if (column.getConstraint() instanceof CheckBox
                    && column.isBulkSelectionEnabled()) 
            {
                final CheckBox checkBox = (CheckBox)column.getConstraint();
                final JCheckBox jcheckBox =
                    new JCheckBox(column.getConstraint().getLabel());
                jcheckBox.setEnabled(checkBox.isEditable()
                        && checkBox.isEnabled());
                jcheckBox.setSelected(checkBox.isChecked());
                checkBoxHolder.put(columnIndex, checkBox, jcheckBox);
            }
        }
        return checkBoxHolder;
    }

    public void setEditorActionProvider(TextComponentActionProvider actionProvider) {
        this.actionProvider = actionProvider;
    }

    public void setEditorPopupMenu(JPopupMenu popup) {
        this.popupMenu = popup;
    }

    /**
     * Index -1 goes to the default editor. For any other column, a new wrapper is built on every
     * call from the column constraint and the holder's stored value, not the model's display text.
     * Any failure is logged and the pane's default editor is used.
     */
    public TableCellEditor getCellEditor(int rowIndex, int columnIndex) {
        if (columnIndex != -1) {
            try {
                final FieldConstraint constraint = getConstraint(columnIndex);
                final String value = getColumnValue(rowIndex, columnIndex);
                return new TableCellEditorWrapper(
                        services, constraint, value, actionProvider, popupMenu);
            } catch (Exception e) {
                Res.studio().warn(
                        "[WARN] Cannot initialize TableCellEditor.", e);
                // When creating the cell editor fails,
                // fall back to the default editor
                return super.getCellEditor(rowIndex, columnIndex);
            }
        }
        return super.getCellEditor(rowIndex, columnIndex);
    }

    /**
     * Same construction as getCellEditor, so the same wrapper type also serves as the renderer.
     * Any failure falls back to the pane's default renderer.
     */
    public TableCellRenderer getCellRenderer(int rowIndex, int columnIndex) {
        if (columnIndex != -1) {
            try {
                final FieldConstraint constraint = getConstraint(columnIndex);
                final String value = getColumnValue(rowIndex, columnIndex);
                return new TableCellEditorWrapper(
                        services, constraint, value, actionProvider, popupMenu);
            } catch (Exception e) {
                Res.studio().warn(
                        "[WARN] Cannot initialize TableCellRenderer.", e);
                return super.getCellRenderer(rowIndex, columnIndex);
            }
        }
        return super.getCellRenderer(rowIndex, columnIndex);
    }

    /**
     * columnIndex indexes the holder's column array directly. An index out of range throws, and
     * the callers catch it.
     */
    private FieldConstraint getConstraint(int columnIndex) throws Exception {
        Column[] columns = valueHolder.getColumns();
        FieldConstraint constraint = columns[columnIndex].getConstraint();  
        return constraint;
    }

    /**
     * Reads from the holder's stored rows, so the row must exist there.
     */
    private String getColumnValue(int rowIndex, int columnIndex) throws Exception {
        return valueHolder.getTableValues()[rowIndex][columnIndex];
    }

    /**
     * Fills each new cell by precedence: a non-empty initial value first, then the first item of a
     * selective constraint, otherwise null. For example, a selective column with items A and B and
     * no initial value starts with the display string of A. The array length follows the column
     * definitions. columnCount is used only when this fails and falls back to the pane's default.
     */
    @Override
    protected String[] getNewRowData(int columnCount) {
        try {
            final Column[] columns = valueHolder.getColumns();
            final String[] newRowData = new String[columns.length];
            int length = columns.length;
            for (int i = 0; i < length; i++) {
                PropertyConstraint constraint = columns[i].getConstraint();
                String initialValue = constraint.getInitialValue();
                if (initialValue != null && !initialValue.equals("")) {
                    newRowData[i] =
                        ConstraintUtil.toDisplayString(constraint, initialValue);
                } else if (constraint.isSelective()) {
                    Item[] items = constraint.getItems();
                    if (items != null && items.length > 0) {
                        newRowData[i] =
                            ConstraintUtil.toDisplayString(constraint, items[0].getValue());
                    }
                }
            }
            return newRowData;
        } catch (Exception e) {
            Res.studio().warn("Failed to set default values to new row.", e);
            return super.getNewRowData(columnCount);
        }
    }

    /**
     * Must run before cells are edited or rendered, because every cell wrapper receives these
     * services.
     */
    public void init(Services services) throws Exception {
        Assert.notNull(services, "Services");
        this.services = services;
    }

    /**
     * Copy table values and update server-side model. 
     */
    private void updateServerModel() {
        // Turns every model cell back into its stored form with its column constraint and replaces
        // the holder's whole table in one call. Every cell must be a String, which is why
        // bulkSelect writes "true" or "false" as text. Failures are logged, not thrown.
        try {
            final int rowCount = model.getRowCount();
            final int columnCount = model.getColumnCount();
            final String[][] values = new String[rowCount][columnCount];
            for (int y = 0; y < rowCount; y++) {
                for (int x = 0; x < columnCount; x++) {
                    String value = (String)model.getValueAt(y, x);
                    FieldConstraint constraint = getConstraint(x);
                    values[y][x] = ConstraintUtil.toValue(constraint, value);
                }
            }
            valueHolder.setTableValues(values);
        } catch (Exception ex) {
            Res.studio().error("Failed to update ServerModel", ex);
        }
    }

    /**
     * Create table model, and refresh the table panel.
     */
    private void refreshResourceTable() throws Exception {
        // A new model is created each time, so rows from the previous value never linger.
        this.model = new DefaultTableModel();
        final String[] columnNames =
            ConstraintUtil.toColumnNames(valueHolder.getColumns());
        int length = columnNames.length;
        for (int i = 0; i < length; i++) {
            model.addColumn(columnNames[i]);
        }

        final String[][] values = valueHolder.getTableValues();
        // A null table gives a model with columns and no rows.
        if (values != null) {
            final int rowCount = values.length;
            for (int y = 0; y < rowCount; y++) {
                final Vector rowData = new Vector();
                // Each row is as long as its stored row, not the number of columns.
                final int valueColumnCount = values[y].length;
                for (int x = 0; x < valueColumnCount; x++) {
                    String value = values[y][x];
                    FieldConstraint constraint = getConstraint(x);
                    rowData.add(
                            ConstraintUtil.toDisplayString(constraint, value));
                }
                model.insertRow(y, rowData);
            }
        }
        setModel(model);
        adjustColumnPreferredWidths();
        // The listener is attached last, so the insertRow calls above do not trigger write-backs
        // to the holder.
        model.addTableModelListener(tableModelListener);
    }

    /**
     * With write-back suspended, setting N rows fires N model events that are ignored, then one
     * updateServerModel call writes the table. For example, 5 rows give 1 write instead of 5. The
     * finally block turns write-back back on even if a step throws.
     */
    private void bulkSelect(int columnIndex, boolean selected) {
        tableModelListener.setEnabled(false);
        try{
            int rowCount = model.getRowCount();
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                model.setValueAt(Boolean.toString(selected), rowIndex, columnIndex);
            }
            updateServerModel();
        } finally {
            tableModelListener.setEnabled(true);
        }
    }

    /**
     * Only the holder listener is removed. The model listener stays attached to the last model.
     */
    public void dispose() {
        valueHolder.removeValueListener(valueListener);
    }

    /**
     * Ignores valueUpdating. valueUpdated rebuilds the whole model from the holder, and any
     * failure is logged.
     */
    private class PropertyValueListenerImpl implements PropertyValueListener {
        public void valueUpdating(Object oldValue, Object newValue) {
        }

        public void valueUpdated(Object oldValue, Object newValue) {
            try {
                refreshResourceTable();
            } catch (Exception ex) {
                Res.studio().error("Failed to refresh table.", ex);
            }
        }
    }

    private class TableModelListenerImpl implements TableModelListener {
        /**
         * Starts enabled. Only bulkSelect switches it off, and only for the length of its loop.
         */
        private boolean enabled = true;
        
        public void tableChanged(TableModelEvent e) {
            if (enabled) {
                updateServerModel();
            }
        }

        private void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Two maps keyed by the same column index, always filled together by put, so contains answers
     * for both.
     */
    private static class CheckBoxHolder {
        Map<Integer, CheckBox> checkBoxContraintMap =
            new HashMap<Integer, CheckBox>();
        Map<Integer, JCheckBox> jcheckBoxMap =
            new HashMap<Integer, JCheckBox>();

        private void put(int columnIndex, CheckBox checkBox, JCheckBox jcheckBox) {
            final Integer columnIndexInteger = columnIndex;
            checkBoxContraintMap.put(columnIndexInteger, checkBox);
            jcheckBoxMap.put(columnIndexInteger, jcheckBox);
        }

        private CheckBox getCheckBoxConstraint(int columnIndex) {
            return checkBoxContraintMap.get(columnIndex);
        }
        private JCheckBox getJCheckBox(int columnIndex) {
            return jcheckBoxMap.get(columnIndex);
        }

        private boolean contains(int columnIndex) {
            return checkBoxContraintMap.containsKey(columnIndex);
        }
    }

    private class TableHeaderRenderer implements TableCellRenderer {
        /** the look and feel's header renderer, which draws the columns without a checkbox */
        private final TableCellRenderer delegate;

        TableHeaderRenderer(TableCellRenderer delegate) {
            this.delegate = delegate;
        }

        /**
         * The header's own component is built first. Its border and size are then reused for any
         * checkbox column.
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            final Component comp = delegate.getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, column);
            if (!checkBoxHolder.contains(column)) {
                return comp;
            }

            // The same JCheckBox instance is painted every time, so the state set by the mouse
            // listener shows on the next repaint.
            final JCheckBox jcheckBox = checkBoxHolder.getJCheckBox(column);

            // Set Checkbox component & return
            final JComponent jcomp = (JComponent)comp;
            final JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.setBorder(jcomp.getBorder());
            panel.setPreferredSize(jcomp.getPreferredSize());
            // Glue on both sides centres the checkbox in the column header.
            panel.add(Box.createHorizontalGlue());
            panel.add(jcheckBox);
            panel.add(Box.createHorizontalGlue());

            return panel;
        } // End of getTableCellRendererComponent()
    }

    /**
     * Clicks on the painted checkbox are handled here because a renderer component does not
     * receive events. columnAtPoint gives -1 outside any column, and -1 is never a key in the
     * holder.
     */
    private class TableHeaderMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            int columnIndex = getJTable().getTableHeader().
                    columnAtPoint(e.getPoint());
            if (checkBoxHolder.contains(columnIndex)) {
                CheckBox checkBox = checkBoxHolder.getCheckBoxConstraint(columnIndex);
                // A disabled or read-only column ignores the click and leaves both the header and
                // the cells unchanged.
                if (!checkBox.isEnabled() || !checkBox.isEditable()) {
                    return;
                }

                final JCheckBox jcheckBox =
                    checkBoxHolder.getJCheckBox(columnIndex);
                // The header state is toggled first, and then every row is set to match it.
                boolean newSelectedValue = !jcheckBox.isSelected();
                jcheckBox.setSelected(newSelectedValue);
                bulkSelect(columnIndex, newSelectedValue);
                // The header is repainted so the renderer shows the checkbox's new state.
                getJTable().getTableHeader().repaint();
            }
        }
    }
}
