/*
 * Shows the script executions held by a ScriptRunnerContainer in a single-selection Swing table
 * whose rows can be sorted by clicking a column header. The inner model keeps an array of
 * ExecutionInfo along with the current sort column and direction. It formats start times and queue
 * positions for display, and it reorders the array in place using itself as the Comparator. A
 * header click goes through sort, which toggles or resets the direction, asks the model to sort,
 * and then marks the clicked SortingTableColumn as the sort column so the header renderer draws
 * the matching icon. reload fetches a fresh array, re-applies the remembered sort and reselects
 * the previously selected execution by its ID.
 */
package com.zenlatix.ds.studio.cp.tm;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.script.ExecutionInfo;
import com.zenlatix.ds.studio.StudioResources;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * スクリプトプロセス一覧を表示するテーブル.
 * 
 */
class ScriptProcessTable extends JTable {
    /**
     * 各カラムのインデックス.
     */
    private static final int INDEX_COL_EXECUTION_ID = 0;
    /**
     * These indices serve as both model column indices and view column positions. That holds
     * because createColumnModel adds the columns in this order and header reordering is turned
     * off.
     */
    private static final int INDEX_COL_SCRIPT_PK = 1;
    private static final int INDEX_COL_OWNER = 2;
    private static final int INDEX_COL_START_TIME = 3;
    private static final int INDEX_COL_DESCRIPTION = 4;
    private static final int INDEX_COL_QUEUE_ORDER = 5;

    /**
     * ヘッダーに表示する文言.
     */
    private static final String columns[] = { Messages.getString("table.col.execution.id"), //$NON-NLS-1$
            Messages.getString("table.col.script.pk"), //$NON-NLS-1$
            Messages.getString("table.col.owner"), //$NON-NLS-1$
            Messages.getString("table.col.start.time"), //$NON-NLS-1$
            Messages.getString("table.col.description"), //$NON-NLS-1$
            Messages.getString("table.col.queue.order") }; //$NON-NLS-1$

    /**
     * 実行順が0のときは実行中のステータスとなる.
     */
    private static final int QUEUE_ORDER_EXECUING = 0;

    /**
     * Shown in the start time column when the timestamp is zero or negative.
     */
    private static final String stringNotStarted = Messages
            .getString("label.not.started"); //$NON-NLS-1$
    /**
     * Shown in the queue column when the queue order equals QUEUE_ORDER_EXECUING.
     */
    private static final String stringExecuting = Messages
            .getString("label.executing"); //$NON-NLS-1$
    /**
     * Prefix for waiting rows, with the queue order number appended: an order of 3 shows this text
     * followed by 3.
     */
    private static final String stringWaiting = Messages
            .getString("label.waiting"); //$NON-NLS-1$

    /**
     * Source of the execution list, queried once at construction and again on every reload.
     */
    private final ScriptRunnerContainer srcontainer;
    private final ScriptProcessTableModel model;
    /**
     * Supplies the ascending and descending icons drawn in the sorted column's header.
     */
    private final StudioResources studioResources;

    /**
     * Both arguments must be non-null. The custom column model replaces the default columns, and
     * header reordering is disabled so view indices keep matching model indices. Only one row can
     * be selected at a time, and the header mouse listener is what drives sorting.
     */
    ScriptProcessTable(ScriptRunnerContainer srcontainer,
            StudioResources studioResources) {
        super();
        Assert.notNull(srcontainer, "ScriptRunnerContainer"); //$NON-NLS-1$
        Assert.notNull(studioResources, "StudioResources"); //$NON-NLS-1$
        this.srcontainer = srcontainer;
        this.studioResources = studioResources;
        model = new ScriptProcessTableModel(srcontainer.getCurrentExecutionInfo());
        setModel(model);
        setColumnModel(createColumnModel());
        getTableHeader().setReorderingAllowed(false);
        getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        getTableHeader().addMouseListener(new SortingTableHeaderMouseListener());
    }

    /**
     * Remembers the selected ExecutionInfo and clears the selection before the data is swapped, so
     * a stale row index cannot stay selected. It then reselects the row whose execution ID matches
     * in the new, re-sorted array. If that execution is gone, nothing is selected afterwards.
     */
    void reload() {
        int row = getSelectedRow();
        ExecutionInfo selected = null;
        if (row != -1) {
            selected = getExecutionInfoAt(row);
            clearSelection();
        }

        model.reload(srcontainer.getCurrentExecutionInfo());

        if (selected != null) {
            int index = model.rowIndexOf(selected);
            if (index != -1) {
                setRowSelectionInterval(index, index);
            }
        }
    }

    /**
     * Row is a view index. The table installs no row sorter, so the index maps straight into the
     * model's array, which already holds the sorted order.
     */
    ExecutionInfo getExecutionInfoAt(int row) {
        return model.getExecutionInfoAt(row);
    }

    /**
     * Each column gets its own SortingTableHeaderRenderer and takes its model index from the
     * INDEX_COL constants. The columns are added in that same order, which keeps view and model
     * positions equal.
     */
    private TableColumnModel createColumnModel() {
        SortingTableColumn idCol = new SortingTableColumn(
                INDEX_COL_EXECUTION_ID, columns[INDEX_COL_EXECUTION_ID],
                new SortingTableHeaderRenderer());
        SortingTableColumn scriptPKCol = new SortingTableColumn(
                INDEX_COL_SCRIPT_PK, columns[INDEX_COL_SCRIPT_PK],
                new SortingTableHeaderRenderer());
        SortingTableColumn ownerCol = new SortingTableColumn(
                INDEX_COL_OWNER, columns[INDEX_COL_OWNER],
                new SortingTableHeaderRenderer());
        SortingTableColumn startTimeCol = new SortingTableColumn(
                INDEX_COL_START_TIME, columns[INDEX_COL_START_TIME],
                new SortingTableHeaderRenderer());
        SortingTableColumn description = new SortingTableColumn(
                INDEX_COL_DESCRIPTION, columns[INDEX_COL_DESCRIPTION],
                new SortingTableHeaderRenderer());
        SortingTableColumn queueOrder = new SortingTableColumn(
                INDEX_COL_QUEUE_ORDER, columns[INDEX_COL_QUEUE_ORDER],
                new SortingTableHeaderRenderer());

        DefaultTableColumnModel colModel = new DefaultTableColumnModel();
        colModel.addColumn(idCol);
        colModel.addColumn(scriptPKCol);
        colModel.addColumn(ownerCol);
        colModel.addColumn(startTimeCol);
        colModel.addColumn(description);
        colModel.addColumn(queueOrder);
        return colModel;
    }

    /**
     * The cast holds because createColumnModel installs a SortingTableColumn for every column.
     * columnIndex is a view index.
     */
    private SortingTableColumn getSortingTableColumn(int columnIndex) {
        return (SortingTableColumn) getColumnModel().getColumn(columnIndex);
    }

    /**
     * A negative index means the click landed outside every column. Clicking the current sort
     * column toggles its direction, and clicking any other column starts ascending. For example,
     * two clicks on Owner give ascending and then descending, and a following click on Description
     * gives ascending again.
     */
    private void sort(int columnIndex) {
        if (columnIndex < 0) {
            return;
        }

        SortingTableColumn column = getSortingTableColumn(columnIndex);

        boolean ascending = column.isSortColumn() ? !column.isAscending()
                : true;
        doSortAppLogger(columnIndex, ascending);
    }

    /**
     * Converts the view index to a model index before the data is sorted. It then records the
     * direction on the column and marks it as the sort column, which repaints the header so the
     * icon matches the new order.
     */
    private void doSortAppLogger(int columnIndex, boolean ascending) {
        if (columnIndex < 0) {
            return;
        }

        SortingTableColumn column = getSortingTableColumn(columnIndex);
        int modelIndex = convertColumnIndexToModel(columnIndex);
        model.sort(modelIndex, ascending);
        column.setAscending(ascending);
        setSortColumn(columnIndex);
    }

    /**
     * Clears the flag on every other column so only one header shows an icon. The repaint is
     * needed because the flags are read only when the header renderer runs.
     */
    private void setSortColumn(int columnIndex) {
        int count = getColumnModel().getColumnCount();
        SortingTableColumn column;
        for (int i = 0; i < count; i++) {
            column = (SortingTableColumn) getColumnModel().getColumn(i);
            column.setSortColumn(i == columnIndex);
        }
        getTableHeader().repaint();
    }

    /**
     * Acts as its own Comparator. compare reads sortColIndex and ascending, so both fields must be
     * set before Arrays.sort runs, and sort sets them first.
     */
    private class ScriptProcessTableModel extends AbstractTableModel implements
            Comparator {
        /**
         * Replaced wholesale by reload. It may be null, in which case the table shows no rows.
         */
        private ExecutionInfo[] execInfos;
        /**
         * Formats start times using the table's locale as it was when the model was built.
         */
        private final DateFormat df = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss", ScriptProcessTable.this.getLocale()); //$NON-NLS-1$
        /**
         * -1 means no sort has been requested yet. While it stays -1, reload keeps the array in
         * the order the container returned.
         */
        private int sortColIndex = -1;
        private boolean ascending = false;

        private ScriptProcessTableModel(ExecutionInfo[] execInfos) {
            super();
            this.execInfos = execInfos;
        }

        public int getColumnCount() {
            return columns.length;
        }

        public int getRowCount() {
            if (execInfos == null) {
                return 0;
            }

            return execInfos.length;
        }

        /**
         * Turns raw fields into display values. Only the start time and queue order columns are
         * formatted; the other columns return the ExecutionInfo values unchanged.
         */
        public Object getValueAt(int row, int col) {
            ExecutionInfo info = execInfos[row];
            switch (col) {
            case INDEX_COL_EXECUTION_ID: {
                return info.getExecutionID();
            }
            case INDEX_COL_SCRIPT_PK: {
                return info.getScriptPK();
            }
            case INDEX_COL_OWNER: {
                return info.getOwner();
            }
            case INDEX_COL_START_TIME: {
                // A positive timestamp becomes a date-time string in the yyyy/MM/dd HH:mm:ss
                // pattern. Zero or below shows the not-started label instead.
                long timestamp = info.getStartTimestamp();
                return timestamp > 0l ? df.format(new Date(timestamp))
                        : stringNotStarted;
            }
            case INDEX_COL_DESCRIPTION: {
                return info.getDescription();
            }
            case INDEX_COL_QUEUE_ORDER: {
                // Queue order 0 shows the executing label. Any other value, for example 2, shows
                // the waiting label with 2 appended.
                int queueOqder = info.getQueueOrder();
                return queueOqder == QUEUE_ORDER_EXECUING ? stringExecuting
                        : stringWaiting.concat(String.valueOf(queueOqder));
            }
            default: {
                throw new IllegalArgumentException("unknown col index: " + col); //$NON-NLS-1$
            }
            }
        }

        /**
         * Does nothing, so the model's data changes only through reload and sort.
         */
        public void setValueAt(Object value, int row, int col) {
        }

        /**
         * Re-applies the last sort before notifying listeners, so a refresh keeps the user's
         * chosen order. While sortColIndex is still -1, the new array is left as given.
         */
        private void reload(ExecutionInfo[] execInfos) {
            this.execInfos = execInfos;
            sort(sortColIndex, ascending);
            fireTableDataChanged();
        }

        private ExecutionInfo getExecutionInfoAt(int row) {
            return execInfos[row];
        }

        /**
         * Matches by execution ID rather than by identity, because reload installs new
         * ExecutionInfo objects. Returns the first matching row or -1.
         */
        private int rowIndexOf(ExecutionInfo execInfo) {
            if (execInfo == null || execInfos == null) {
                return -1;
            }
            String executionID = execInfo.getExecutionID();
            // execInfos is known not to be null here.
            for (int i = 0; i < execInfos.length; i++) {
                if (execInfos[i].getExecutionID().equals(executionID)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Stores the column and direction even when there is nothing to sort, so a later reload
         * still applies them. The sort reorders the held array in place.
         */
        private void sort(int sortColIndex, boolean ascending) {
            this.sortColIndex = sortColIndex;
            this.ascending = ascending;

            if (sortColIndex != -1 && execInfos != null) {
                Arrays.sort(execInfos, this);
                fireTableChanged(new TableModelEvent(this));
            }
        }

        /**
         * Compares the raw values, not the display text. Start times compare numerically, so rows
         * with a timestamp of 0 or below come first when ascending, and queue order 0 sorts before
         * 1 and 2. The script PK is compared through its toString form.
         */
        public int compare(Object o1, Object o2) {
            ExecutionInfo info1 = (ExecutionInfo) o1;
            ExecutionInfo info2 = (ExecutionInfo) o2;
            int result;
            switch (sortColIndex) {
            case INDEX_COL_EXECUTION_ID: {
                result = info1.getExecutionID().compareTo(info2.getExecutionID());
                break;
            }
            case INDEX_COL_SCRIPT_PK: {
                result = info1.getScriptPK().toString().compareTo(
                        info2.getScriptPK().toString());
                break;
            }
            case INDEX_COL_OWNER: {
                result = info1.getOwner().compareTo(info2.getOwner());
                break;
            }
            case INDEX_COL_START_TIME: {
                result = Long.compare(info1.getStartTimestamp(), info2
                        .getStartTimestamp());
                break;
            }
            case INDEX_COL_DESCRIPTION: {
                result = info1.getDescription().compareTo(info2.getDescription());
                break;
            }
            case INDEX_COL_QUEUE_ORDER: {
                result = info1.getQueueOrder() - info2.getQueueOrder();
                break;
            }
            default: {
                return 0;
            }
            }

            // Descending order is obtained by negating the ascending result.
            return ascending ? result : -result;
        }
    }

    /**
     * Holds the per-column sort state that the header renderer reads. The ascending flag is kept
     * after another column becomes the sort column, but sort ignores it once sortColumn is false.
     */
    private class SortingTableColumn extends TableColumn {
        private boolean ascending;
        private boolean sortColumn;

        private SortingTableColumn(int modelIndex, String headerValue,
                TableCellRenderer headerCellRenderer) {
            super(modelIndex);
            setHeaderValue(headerValue);
            setHeaderRenderer(headerCellRenderer);
        }

        private void setAscending(boolean ascending) {
            this.ascending = ascending;
        }

        private boolean isAscending() {
            return ascending;
        }

        private void setSortColumn(boolean sortColumn) {
            this.sortColumn = sortColumn;
        }

        private boolean isSortColumn() {
            return sortColumn;
        }
    }

    /**
     * Delegates to the header's default renderer so the header keeps its normal look. The sort
     * icon is placed to the right of the text with a 5-pixel gap.
     */
    private class SortingTableHeaderRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            final TableCellRenderer realRenderer = getTableHeader()
                    .getDefaultRenderer();
            JLabel label = (JLabel) realRenderer.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);
            label.setHorizontalTextPosition(SwingConstants.LEFT);
            label.setIconTextGap(5);
            // column here is a view index, the same kind of index used when the flags were set.
            SortingTableColumn col = getSortingTableColumn(column);
            if (col.isSortColumn()) {
                label.setIcon(col.isAscending() ? studioResources
                        .getAscendingIcon() : studioResources
                        .getDescendingIcon());
            } else {
                // The label comes from the header's default renderer and may be reused for other
                // columns. The icon must therefore be cleared here, or an icon set for the sorted
                // column could appear elsewhere.
                label.setIcon(null);
            }
            return label;
        }
    }

    /**
     * Every click event on the header triggers a sort. getColumnIndexAtX returns -1 past the last
     * column, and sort ignores that value.
     */
    private class SortingTableHeaderMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
            int columnIndex = getColumnModel().getColumnIndexAtX(event.getX());
            sort(columnIndex);
        }
    }
}
