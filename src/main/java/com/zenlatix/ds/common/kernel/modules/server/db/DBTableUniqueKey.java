/*
 * Describes a unique key over a set of table columns, checking the array and each of its elements
 * through Assert.
 */
package com.zenlatix.ds.common.kernel.modules.server.db;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;

/**
 * DBTable's Unique Key Definition
 */
public class DBTableUniqueKey implements Serializable {
 
    private final DBTableColumn[] columns;

    public DBTableUniqueKey(DBTableColumn[] columns) {
        Assert.notNull(columns, "columns"); //$NON-NLS-1$
        for (int i=0; i<columns.length; i++) {
            Assert.notNull(columns[i], "column:"+i); //$NON-NLS-1$
        }
        // The array is stored as passed, so later changes by the caller show through getColumns.
        this.columns = columns;
    }
    
    public DBTableColumn[] getColumns() {
        return this.columns;
    }
}
