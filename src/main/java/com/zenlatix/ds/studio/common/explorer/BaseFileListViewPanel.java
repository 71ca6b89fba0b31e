/*
 * Configures a file list view with six detail columns (name, lock, size, type, date, mode),
 * supplying localized headers, fixed widths, small directory or file icons and its own table
 * model. The model turns the ExplorerFile in each row into a display value per column and maps
 * each column index to an ExplorerFileComparator sort key. The COLUMN_* indices tie together the
 * header array, the width array, getValueAt and toSortKey, so adding or moving a column means
 * changing all four together.
 */
package com.zenlatix.ds.studio.common.explorer;

import com.zenlatix.ds.common.io.FilePermission;
import com.zenlatix.ds.common.io.FileType;
import com.zenlatix.ds.studio.StudioContext;

import java.util.Comparator;
import java.util.Date;

import javax.swing.Icon;

public class BaseFileListViewPanel extends FileListViewPanel {

    /**
     * Headers are looked up once when the class loads, in the same order as the COLUMN_*
     * constants.
     */
    private static String[] COLUMN_NAMES = new String[] { Messages.getString("details.table.column.name"),
            Messages.getString("details.table.column.lock"), Messages.getString("details.table.column.size"),
            Messages.getString("details.table.column.type"), Messages.getString("details.table.column.date"),
            Messages.getString("details.table.column.mode") };

    /**
     * One width per column, in header order, so both arrays must keep the same length.
     */
    private static final int[] COLUMN_WIDTHS = new int[] { 150, 75, 75, 100, 100, 75 };
    protected static final int COLUMN_NAME = 0;
    protected static final int COLUMN_LOCK = 1;
    protected static final int COLUMN_SIZE = 2;
    protected static final int COLUMN_TYPE = 3;
    protected static final int COLUMN_DATE = 4;
    protected static final int COLUMN_MODE = 5;

    public BaseFileListViewPanel(StudioContext context, FileOperationManager fileOperationManager) {
        super(context, fileOperationManager);
    }

    @Override
    protected String[] getColumnNames() {
        return COLUMN_NAMES;
    }

    @Override
    protected int[] getColumnWidths() {
        return COLUMN_WIDTHS;
    }

    @Override
    protected FileListViewPanel.DetailsTableModel createDetailsTableModel() {
        return new BaseDetailsTableModel();
    }

    @Override
    protected Icon getIcon(StudioFile file) {
        Icon icon = null;
        // A null file yields a null icon instead of failing.
        if (file != null) {
            icon = file.isDirectory() ? context.getStudioResources().getDirectorySmallIcon() : context.getStudioResources()
                    .getFileSmallIcon();
        }

        return icon;
    }

    public class BaseDetailsTableModel extends FileListViewPanel.DetailsTableModel {

        @Override
        public Class getColumnClass(int column) {
            Class type = null;
            // Only the name and date columns get specific classes; the other columns use the
            // inherited answer.
            switch (column) {
                case COLUMN_NAME:
                    // Matches getValueAt, which returns the file object itself for this column
                    // rather than its name.
                    type = ExplorerFile.class;
                    break;
                case COLUMN_DATE:
                    type = Date.class;
                    break;
                default:
                    type = super.getColumnClass(column);
            }
            return type;
        }

        @Override
        public Object getValueAt(int row, int col) {
            // Every row is expected to hold an ExplorerFile; any other element type makes this
            // cast throw ClassCastException.
            ExplorerFile f = (ExplorerFile) fileListModel.getElementAt(row);
            switch (col) {
                case COLUMN_NAME:
                    return f;
                case COLUMN_LOCK:
                    // the lock column shows the lock owner
                    if (f.isLocked()) {
                        return f.getLock().getOwner();
                    } else {
                        // Unlocked files show an empty lock cell.
                        return null;
                    }
                case COLUMN_SIZE:
                    if (f.isDirectory()) {
                        return null;
                    } else {
                        long size = f.getSize();
                        // Integer division happens first and then one is added before the suffix,
                        // so any non-zero size counts one more whole KB: 1 byte gives "1KB", 1000
                        // bytes gives "1KB" and 1024 bytes gives "2KB".
                        return (size == 0) ? "0KB" : size / 1024 + 1 + "KB";
                    }
                case COLUMN_TYPE:
                    return FileType.toString(f.getType());
                case COLUMN_DATE:
                    long time = f.getModified();
                    // A modified time of zero is treated as unknown and shown empty; otherwise the
                    // milliseconds become a Date.
                    return (time == 0) ? null : new Date(time);
                case COLUMN_MODE:
                    return FilePermission.toString(f.getMode());
                default:
                    return null;
            }
        }

        @Override
        public Comparator getComparator(final int sortColIndex, final boolean ascending) {
            // A new comparator is built on every call, from the column's sort key and the
            // requested direction.
            return new ExplorerFileComparator(toSortKey(sortColIndex), ascending);
        }

        private ExplorerFileComparator.SortKey toSortKey(final int sortColIndex) {
            switch (sortColIndex) {
                case COLUMN_NAME:
                    return ExplorerFileComparator.SortKey.NAME;
                case COLUMN_LOCK:
                    return ExplorerFileComparator.SortKey.LOCK;
                case COLUMN_SIZE:
                    return ExplorerFileComparator.SortKey.SIZE;
                case COLUMN_TYPE:
                    return ExplorerFileComparator.SortKey.TYPE;
                case COLUMN_DATE:
                    return ExplorerFileComparator.SortKey.DATE;
                case COLUMN_MODE:
                    return ExplorerFileComparator.SortKey.MODE;
                default:
                    // Indices outside 0 to 5 throw here, whereas getValueAt returns null for them.
                    throw new IllegalArgumentException("unknown sortColIndex [" + sortColIndex + "]");
            }
        }
    }

}
