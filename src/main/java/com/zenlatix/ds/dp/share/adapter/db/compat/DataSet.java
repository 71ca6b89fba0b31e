/*
 * Holds rows of strings with a fixed column count and a forward cursor. The cursor starts before
 * the first row, next moves it, and getString reads a column of the current row.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {

    private final List val = new ArrayList();
    private final int columnSize;

    private int currentIndex = -1;
    private String[] currentRow = null;

    /**
     * getColumnSize runs inside the superclass constructor, before subclass fields are set, so its
     * result must not depend on them.
     */
    protected DataSet() {
        columnSize = getColumnSize();
    }
    
    protected abstract int getColumnSize();
    
    protected void add(String[] data) {
        Assert.notNull(data, "data");
        Assert.equals(columnSize, data.length, "data");
        val.add(data);
    }
    
    /**
     * Only the rows are dropped and the cursor is kept, so call beforeFirst before reading again.
     */
    public void clear() {
        val.clear();
    }
    
    public int size() {
        return val.size();
    }
    
    public int index() {
        return currentIndex;
    }
    
    public void beforeFirst() {
        currentIndex = -1;
    }

    /**
     * Example with two rows: next gives true for index 0 and 1, then false at index 2, and stays
     * false there.
     */
    public boolean next() {
        if (currentIndex >= val.size()) {
            return false;
        }
        if (++currentIndex == val.size()) {
            currentRow = null;
            return false;
        } else {
            currentRow = (String[]) val.get(currentIndex);
            return true;
        }
    }
    
    protected String getString(int index) {
        if (currentIndex < 0) {
            throw new IllegalStateException("The cursor's postion is before the first ROW. Can to retrieve value.");
        }
        Assert.notNull(currentRow, "CurrentRow");
        Assert.notLessThan(0, index, "ColumnIndex");
        Assert.lessThan(columnSize, index, "ColumnIndex");
        return currentRow[index];
    }
}
