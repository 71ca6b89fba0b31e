/*
 * Orders ExplorerFile rows by one sort key fixed at construction, then negates the result for
 * descending order. Names use String order; for lock, unlocked files come first and locked files
 * are ordered by lock owner; for size, directories come first and files are ordered by byte count;
 * type, modified date and mode compare numerically.
 */
package com.zenlatix.ds.studio.common.explorer;

import java.util.Comparator;

public class ExplorerFileComparator implements Comparator<ExplorerFile> {

    /**
     * One key per detail column, in the same order as the view's columns.
     */
    public static enum SortKey {
        NAME, LOCK, SIZE, TYPE, DATE, MODE
    };

    private final SortKey sortKey;
    private final boolean ascending;

    public ExplorerFileComparator(SortKey key, boolean ascending) {
        this.sortKey = key;
        this.ascending = ascending;
    }

    @Override
    public int compare(ExplorerFile file1, ExplorerFile file2) {
        int result;
        switch (sortKey) {
            case NAME:
                result = file1.getName().compareTo(file2.getName());
                break;
            case LOCK:
                if (file1.isLocked() && file2.isLocked()) {
                    // locked files are ordered by lock owner
                    final String f1LockOwner = file1.getLock().getOwner();
                    final String f2LockOwner = file2.getLock().getOwner();
                    result = f1LockOwner.compareTo(f2LockOwner);
                } else if (!file1.isLocked() && file2.isLocked()) {
                    // In ascending order, unlocked files sort before locked ones.
                    result = -1;
                } else if (file1.isLocked() && !file2.isLocked()) {
                    result = 1;
                } else {
                    result = 0;
                }
                break;
            case SIZE:
                if (file1.isDirectory() && file2.isDirectory()) {
                    // Directories have no comparable size, so two directories tie and directories
                    // sort before files when ascending.
                    result = 0;
                } else if (!file1.isDirectory() && file2.isDirectory()) {
                    result = 1;
                } else if (file1.isDirectory() && !file2.isDirectory()) {
                    result = -1;
                } else if (file1.getSize() < file2.getSize()) {
                    result = -1;
                } else if (file1.getSize() > file2.getSize()) {
                    result = 1;
                } else {
                    result = 0;
                }
                break;
            case TYPE:
                // Explicit less-than and greater-than tests give -1, 0 or 1 without subtracting,
                // so no value range can overflow the result.
                if (file1.getType() < file2.getType()) {
                    result = -1;
                } else if (file1.getType() > file2.getType()) {
                    result = 1;
                } else {
                    result = 0;
                }
                break;
            case DATE:
                // Modified times compare as longs; for example 1000 against 2000 gives -1, which
                // becomes 1 when descending.
                if (file1.getModified() < file2.getModified()) {
                    result = -1;
                } else if (file1.getModified() > file2.getModified()) {
                    result = 1;
                } else {
                    result = 0;
                }
                break;
            case MODE:
                if (file1.getMode() < file2.getMode()) {
                    result = -1;
                } else if (file1.getMode() > file2.getMode()) {
                    result = 1;
                } else {
                    result = 0;
                }
                break;
            default:
                // Returns 0 directly, skipping the sign flip; only a key not listed above can
                // reach this.
                return 0;
        }
        // Negating reverses any order: a name comparison of "a" against "b" gives a negative value
        // ascending and a positive one descending.
        return ascending ? result : -result;
    }
}
