/*
 * Lists the sessions a SessionManager reports, one row per SessionInfo, in a single-selection
 * table with a fixed column order. The model holds the last fetched array. reload replaces that
 * array with a fresh query and reselects the previously selected session by its ID. The idle
 * column is computed from the current clock each time a cell is read, so the value changes
 * whenever the table repaints after a reload.
 */
package com.zenlatix.ds.studio.cp.tm;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.SessionManager;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * セッション一覧を表示するテーブル.
 * 
 */
class SessionTable extends JTable {
    /**
     * 各カラムのインデックス.
     */
    private static final int INDEX_COL_SESSION_ID = 0;
    /**
     * These serve as both model indices and view positions, because createColumnModel adds the
     * columns in this order and reordering is turned off.
     */
    private static final int INDEX_COL_USER = 1;
    private static final int INDEX_COL_IDLE = 2;
    private static final int INDEX_COL_DESC = 3;
    private static final int INDEX_COL_IP = 4;

    /**
     * ヘッダーに表示する文言.
     */
    private static final String columns[] = { Messages.getString("table.col.session.id"), //$NON-NLS-1$
            Messages.getString("table.col.user"),//$NON-NLS-1$
            Messages.getString("table.col.idle"),//$NON-NLS-1$
            Messages.getString("table.col.desc"),//$NON-NLS-1$
            Messages.getString("table.col.ip") };//$NON-NLS-1$

    /**
     * Queried at construction and on every reload.
     */
    private final SessionManager sessionManager;
    private final SessionTableModel model;

    /**
     * Throws if the first getAvailableSessions call fails, in which case SessionPanel reports the
     * error instead of showing the table.
     */
    SessionTable(SessionManager sessionManager) throws Exception {
        super();
        Assert.notNull(sessionManager, "SessionManager"); //$NON-NLS-1$
        this.sessionManager = sessionManager;
        model = new SessionTableModel(sessionManager.getAvailableSessions());
        setModel(model);
        setColumnModel(createColumnModel());
        getTableHeader().setReorderingAllowed(false);
        getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * The selected session is remembered, the selection is cleared before the data is swapped, and
     * the row with the same session ID is reselected. An exception from the manager propagates to
     * the caller, leaving the old rows in place with the selection already cleared.
     */
    void reload() throws Exception {
        int row = getSelectedRow();
        SessionInfo selected = null;
        if (row != -1) {
            selected = getSessionInfoAt(row);
            clearSelection();
        }

        model.reload(sessionManager.getAvailableSessions());

        if (selected != null) {
            int index = model.rowIndexOf(selected);
            if (index != -1) {
                setRowSelectionInterval(index, index);
            }
        }
    }

    SessionInfo getSessionInfoAt(int row) {
        return model.getSessionInfoAt(row);
    }

    /**
     * Header texts and model indices come from the same constants. The columns use default
     * renderers, and no header sorting is attached.
     */
    private TableColumnModel createColumnModel() {
        TableColumn idCol = new TableColumn(INDEX_COL_SESSION_ID);
        idCol.setHeaderValue(columns[INDEX_COL_SESSION_ID]);

        TableColumn userCol = new TableColumn(INDEX_COL_USER);
        userCol.setHeaderValue(columns[INDEX_COL_USER]);

        TableColumn idleCol = new TableColumn(INDEX_COL_IDLE);
        idleCol.setHeaderValue(columns[INDEX_COL_IDLE]);

        TableColumn descCol = new TableColumn(INDEX_COL_DESC);
        descCol.setHeaderValue(columns[INDEX_COL_DESC]);

        TableColumn ipCol = new TableColumn(INDEX_COL_IP);
        ipCol.setHeaderValue(columns[INDEX_COL_IP]);

        DefaultTableColumnModel colModel = new DefaultTableColumnModel();
        colModel.addColumn(idCol);
        colModel.addColumn(userCol);
        colModel.addColumn(idleCol);
        colModel.addColumn(descCol);
        colModel.addColumn(ipCol);
        return colModel;
    }

    /**
     * Keeps the sessions in the order the manager returned them.
     */
    private class SessionTableModel extends AbstractTableModel {
        /**
         * May be null, in which case the table shows no rows.
         */
        private SessionInfo[] sessionInfos;

        private SessionTableModel(SessionInfo[] sessionInfos) {
            super();
            this.sessionInfos = sessionInfos;
        }

        public int getColumnCount() {
            return columns.length;
        }

        public int getRowCount() {
            if (sessionInfos == null) {
                return 0;
            }

            return sessionInfos.length;
        }

        public Object getValueAt(int row, int col) {
            SessionInfo info = sessionInfos[row];
            switch (col) {
            case INDEX_COL_SESSION_ID: {
                return info.getSessionID();
            }
            case INDEX_COL_USER: {
                return info.getUserName();
            }
            case INDEX_COL_IDLE: {
                // Computed from the clock when the cell is read, not stored in the model.
                return createIdleSecString(info.getLastUsed());
            }
            case INDEX_COL_DESC: {
                return info.getDescription();
            }
            case INDEX_COL_IP: {
                return info.getHost();
            }
            default: {
                throw new IllegalArgumentException("unknown col index: " + col); //$NON-NLS-1$
            }
            }
        }

        /**
         * Does nothing, so the displayed data changes only through reload.
         */
        public void setValueAt(Object value, int row, int col) {
        }

        /**
         * fireTableDataChanged makes the JTable re-read every cell, which also refreshes the idle
         * seconds.
         */
        private void reload(SessionInfo[] sessionInfos) {
            this.sessionInfos = sessionInfos;
            fireTableDataChanged();
        }

        private SessionInfo getSessionInfoAt(int row) {
            return sessionInfos[row];
        }

        /**
         * Matches by session ID because each reload brings new SessionInfo objects. Returns the
         * first matching row or -1.
         */
        private int rowIndexOf(SessionInfo sessionInfo) {
            if (sessionInfo == null) {
                return -1;
            }
            String sessionID = sessionInfo.getSessionID();
            for (int i = 0; i < sessionInfos.length; i++) {
                if (sessionInfos[i].getSessionID().equals(sessionID)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Subtracts lastUsed from the local clock in milliseconds and divides by 1000, truncating.
         * For example, a session last used 2500 ms ago shows 2.
         */
        private String createIdleSecString(long lastUsed) {
            long idleLong = (System.currentTimeMillis() - lastUsed) / 1000l;
            return String.valueOf(idleLong);
        }
    }
}
