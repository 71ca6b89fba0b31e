package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.DsClientUtil;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.script.ScriptPK;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A {@link JTable} which only shows information about the usage of a script by
 * other scripts.
 */
class ScriptUsageTable extends JTable {

    /**
     * Stores properties for non-default columns which are not provided by
     * {@link TableColumn}.
     */
    private static class SortableTableColumn extends TableColumn {

        /**
         * Meaningful only while sorted is true; the header shows an icon only for the sorted
         * column.
         */
        private boolean ascending;

        private boolean sorted;

        SortableTableColumn(int modelIndex, String headerValue, TableCellRenderer renderer) {
            super(modelIndex);
            setHeaderValue(headerValue);
            setHeaderRenderer(renderer);
        }

        /**
         * Sets whether content in this column is rendered in ascending order.
         * 
         * @param ascending <code>true</code> if this is a ascending sorted
         *                  column
         */
        void setAscending(boolean ascending) {
            this.ascending = ascending;
        }

        /**
         * @return <code>true</code> if the column is sorted in ascending order
         */
        boolean isAscending() {
            return ascending;
        }

        /**
         * Marks whether this column is sorted.
         * 
         * @param sorted <code>true</code> if this column is sorted
         */
        void setSorted(boolean sorted) {
            this.sorted = sorted;
        }

        /**
         * Whether this column is also the sort-factor.
         * 
         * @return <code>true</code> if this column is sorted
         */
        boolean isSorted() {
            return sorted;
        }
    }

    @SuppressWarnings("serial")
    private static class ScriptTableModel extends AbstractTableModel {

        private final List<UsageTableColumn> columns;

        private final List<ScriptPK> rows = new ArrayList<>();

        ScriptTableModel(List<UsageTableColumn> columns) {
            this.columns = columns;
        }

        /**
         * Replaces all rows but fires no table event; the caller must sort or fire a change
         * afterwards, as build() does.
         */
        void setContent(List<ScriptPK> scripts) {
            Assert.notNull(scripts, "scripts"); //$NON-NLS-1$
            rows.clear();
            rows.addAll(scripts);
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return columns.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            ScriptPK row = rows.get(rowIndex);
            return columns.get(columnIndex).getter.apply(row);
        }

        /**
         * Sorts the content of this model.
         * 
         * @param withColumnIndex    the column-index to sort
         * @param ascending <code>true</code> if sorting is in ascending order
         */
        void sort(int withColumnIndex, boolean ascending) {
            UsageTableColumn column = columns.get(withColumnIndex);
            sort(column, ascending);
        }

        /**
         * Sorts the content of this model.
         * 
         * @param column    the column to sort
         * @param ascending <code>true</code> if sorting is in ascending order
         */
        void sort(UsageTableColumn column, boolean ascending) {
            // Each column is a Comparator over its getter's string value, so descending is just
            // the reversed comparator.
            if (ascending) {
                rows.sort(column);
            } else {
                rows.sort(column.reversed());
            }
            // A full-change event makes the view reread every row after reordering.
            fireTableChanged(new TableModelEvent(this));
        }

        ScriptPK getScriptPK(int row) {
            return rows.get(row);
        }
    }

    private class ScriptsTableColumnModel extends DefaultTableColumnModel {

        ScriptsTableColumnModel(List<UsageTableColumn> columns) {
            // Model indexes are handed out in list order, so the view column i starts out bound to
            // model column i.
            Iterator<Integer> indexItr = IntStream.range(0, columns.size()).iterator();
            columns.stream() //
                   .map(c -> new SortableTableColumn(indexItr.next(), c.getHeader(), new TableHeaderRenderer())) //
                   .forEach(c -> addColumn(c));
        }
    }

    private class TableHeaderRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            // Takes the header's default renderer component so the look matches normal headers,
            // then adds the sort icon to its left.
            TableCellRenderer renderer = getTableHeader().getDefaultRenderer();
            JLabel label = (JLabel) renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                                                                            column);
            label.setHorizontalTextPosition(SwingConstants.LEFT);
            label.setIconTextGap(5);
            setSortingOrderIcon(label, column);
            return label;
        }

        private void setSortingOrderIcon(JLabel label, int column) {
            // Every column in this model is a SortableTableColumn, so this cast holds while
            // columns are only added by ScriptsTableColumnModel.
            SortableTableColumn tableColumn = (SortableTableColumn) getColumnModel().getColumn(column);
            Icon icon = null;
            if (tableColumn.isSorted()) {
                icon = tableColumn.isAscending() ? ascendingIcon : descendingIcon;
            }
            label.setIcon(icon);
        }
    }

    private class ScriptsSelectionListener implements ListSelectionListener {

        private final Consumer<List<ScriptPK>> callback;

        ScriptsSelectionListener(Consumer<List<ScriptPK>> callback) {
            this.callback = callback;
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {
            ScriptTableModel model = (ScriptTableModel) getModel();
            // Selected view rows are used directly as model indexes; this holds because the table
            // has no row sorter and sorting reorders the model itself.
            List<ScriptPK> selected = Arrays.stream(getSelectedRows()) //
                                            .mapToObj(i -> model.getScriptPK(i)) //
                                            .collect(Collectors.toList());
            callback.accept(selected);
        }
    }

    private class TableHeaderMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent event) {
            TableColumnModel columnModel = getColumnModel();
            // Returns -1 for a click outside any column; sort(int) ignores that.
            int columnIndex = columnModel.getColumnIndexAtX(event.getX());
            sort(columnIndex);
        }
    }

    enum UsageTableColumn implements Comparator<ScriptPK> {
        PROJECT((pk) -> toProjectLabel(pk)) {

            @Override
            String getHeader() {
                return Messages.getString("ScriptUsageTable.Project.Label"); //$NON-NLS-1$
            }
        },
        SERVICE(ScriptPK::getServiceName) {

            @Override
            String getHeader() {
                return Messages.getString("ScriptUsageTable.Service.Label"); //$NON-NLS-1$
            }
        },
        SCRIPT(ScriptPK::getScriptName) {

            @Override
            String getHeader() {
                return Messages.getString("ScriptUsageTable.Script.Label"); //$NON-NLS-1$
            }
        },
        ;

        private final Function<ScriptPK, String> getter;

        UsageTableColumn(Function<ScriptPK, String> getter) {
            this.getter = getter;
        }

        /**
         * @return the identifier in the view
         */
        abstract String getHeader();

        @Override
        public int compare(ScriptPK o1, ScriptPK o2) {
            // A null getter result throws a NullPointerException here; values are compared with
            // String.compareTo, so case matters.
            return getter.apply(o1).compareTo(getter.apply(o2));
        }
    }

    /**
     * Table where only usage information on a script is shown. Everything is
     * configured to the minimum much, allowing users to add columns as needed.
     */
    static class Builder {

        private List<UsageTableColumn> columns = new ArrayList<>();

        private UsageTableColumn sortWith;

        private Icon ascending;

        private Icon descending;

        private List<ScriptPK> scripts;

        private Consumer<List<ScriptPK>> handler;

        /**
         * @param first at least one column needs to be shown
         * @param rest  additional columns to be shown with the first
         * @return the builder for further configuration
         */
        Builder withColumns(UsageTableColumn first, UsageTableColumn... rest) {
            // Calling again replaces earlier columns and resets the default sort column to the new
            // first column.
            columns.clear();
            columns.add(first);
            // Call sortWith after withColumns; otherwise this overwrites it.
            sortWith = first;
            for (UsageTableColumn column : rest) {
                columns.add(column);
            }
            return this;
        }

        /**
         * Default sort-factor. Configures in
         * {@link #withColumns(UsageTableColumn, UsageTableColumn...)} by default to
         * the first column.
         * 
         * @param column
         * @return the builder for further configuration
         */
        Builder sortWith(UsageTableColumn column) {
            sortWith = column;
            return this;
        }

        Builder withOrderingIcons(Icon ascending, Icon descending) {
            this.ascending = ascending;
            this.descending = descending;
            return this;
        }

        Builder withContent(List<ScriptPK> scripts) {
            this.scripts = scripts;
            return this;
        }

        Builder withSelectionHandler(Consumer<List<ScriptPK>> handler) {
            this.handler = handler;
            return this;
        }

        /**
         * Content must have been set, because setContent rejects null. A sortWith column not among
         * the columns gives index -1, and then no sort happens.
         */
        ScriptUsageTable build() {
            ScriptUsageTable table = new ScriptUsageTable(columns, ascending, descending, handler);
            ((ScriptTableModel) table.getModel()).setContent(scripts);
            table.sort(sortWith);
            return table;
        }
    }

    private static String toProjectLabel(ScriptPK pk) {
        if (pk.isSharedProject()) {
            return Messages.getString("ScriptUsageTable.SharedProjectNameFormat", pk.getProjectName()); //$NON-NLS-1$
        } else {
            // Non-shared projects are labeled owner@project, e.g. "alice@sales".
            return String.format("%s@%s", pk.getProjectOwner(), pk.getProjectName()); //$NON-NLS-1$
        }
    }

    private final Icon ascendingIcon;

    private final Icon descendingIcon;

    private final List<UsageTableColumn> columns;

    private ScriptUsageTable(List<UsageTableColumn> columns, Icon ascendingIcon, Icon descendingIcon,
            Consumer<List<ScriptPK>> selectionCallback) {
        // The table keeps its own copy, so later changes to the builder's list do not shift column
        // indexes.
        this.columns = new ArrayList<>(columns);
        this.ascendingIcon = ascendingIcon;
        this.descendingIcon = descendingIcon;

        // setup model
        setModel(new ScriptTableModel(this.columns));
        setColumnModel(new ScriptsTableColumnModel(columns));

        // configure for use
        getTableHeader().setReorderingAllowed(false);
        // Reordering is turned off so view and model column indexes stay equal for the header
        // listener and sort.
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setRowHeight(DsClientUtil.getRowHeight(getFont()));

        // add listeners
        getSelectionModel().addListSelectionListener(new ScriptsSelectionListener(selectionCallback));
        getTableHeader().addMouseListener(new TableHeaderMouseListener());
    }

    /**
     * Sorts the table content. Changes the ordering of the header column when done
     * twice.
     * 
     * @param column the column to sort by
     */
    private void sort(UsageTableColumn column) {
        int columnIndex = columns.indexOf(column);
        sort(columnIndex);
    }

    /**
     * @param columnIndex the column-index in view-coordinates
     */
    void sort(int columnIndex) {
        if (columnIndex < 0)
            return;

        // sort data by column
        TableColumnModel columnModel = getColumnModel();
        SortableTableColumn column = (SortableTableColumn) columnModel.getColumn(columnIndex);

        boolean toSortInAscending = column.isSorted() ? !column.isAscending() : true;
        doSort(columnIndex, toSortInAscending, column);
    }

    private void doSort(int columnIndex, boolean ascending, SortableTableColumn column) {
        int modelIndex = convertColumnIndexToModel(columnIndex);
        ScriptTableModel model = (ScriptTableModel) getModel();
        model.sort(modelIndex, ascending);

        // setSortColumn marks only this column as sorted and clears the others, so at most one
        // header shows an icon.
        column.setAscending(ascending);
        setSortColumn(columnIndex);
    }

    private void setSortColumn(int columnIndex) {
        TableColumnModel columnModel = getColumnModel();

        int count = columnModel.getColumnCount();

        for (int i = 0; i < count; i++) {
            SortableTableColumn column = (SortableTableColumn) columnModel.getColumn(i);
            column.setSorted(i == columnIndex);
        }

        // Set the column header as needed
        getTableHeader().repaint();
    }
}
