/*
 * Orders condition rows for the list by name, creation time or modification time, negating every
 * computed result for descending order.
 */
package com.zenlatix.ds.studio.myapps.logs;

import java.util.Comparator;

/**
 * This class compares MyLogsFile objects based on Name, Created, or Modified.
 */
public class MyLogsFileComparator implements Comparator<MyLogsFile> {

    public static enum SortKey {
        NAME, CREATED, MODIFIED
    }

    private final SortKey sortKey;

    private final boolean ascending;

    public MyLogsFileComparator(SortKey sortKey, boolean ascending) {
        this.sortKey = sortKey;
        this.ascending = ascending;
    }

    /**
     * Example by name, ascending: when the first name is the new-condition row the result is 1, so
     * that row sorts after all others; descending negates it to -1 and the row comes first. Time
     * keys compare with < and > rather than subtraction, so the sign stays correct for any values.
     */
    public int compare(MyLogsFile file1, MyLogsFile file2) {
        int result;
        switch (sortKey) {
        case NAME:
            String name1 = file1.getName();
            String name2 = file2.getName();
            if (name1.equals(MyLogs.ROW_NEW_CONDITION))
                result = 1;
            else if (name2.equals(MyLogs.ROW_NEW_CONDITION))
                result = -1;
            else
                result = name1.compareTo(name2);
            break;
        case CREATED:
            if (file1.getCreated() < file2.getCreated())
                result = -1;
            else if (file1.getCreated() > file2.getCreated())
                result = 1;
            else
                result = 0;
            break;
        case MODIFIED:
            if (file1.getModified() < file2.getModified())
                result = -1;
            else if (file1.getModified() > file2.getModified())
                result = 1;
            else
                result = 0;
            break;
        // Returns 0 directly, so the ascending flip is not applied here.
        default:
            return 0;
        }

        return ascending ? result : -result;
    }

}
