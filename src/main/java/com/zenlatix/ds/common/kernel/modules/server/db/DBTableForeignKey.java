/*
 * Describes a foreign key that links one DBTableColumn of a table to a column of another table,
 * both named by string. The constructor checks all three arguments through Assert before storing
 * them, and the final fields keep the key fixed once built.
 */
package com.zenlatix.ds.common.kernel.modules.server.db;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;

/**
 * DBTable's Foreign Key Definition
 */
public class DBTableForeignKey implements Serializable {

    private final DBTableColumn column;
    private final String referenceTable;
    private final String referenceColumn;

    public DBTableForeignKey(DBTableColumn column,
                             String referenceTable, String referenceColumn) {
        Assert.notNull(column, "column"); //$NON-NLS-1$
        Assert.notNullNorBlank(referenceTable, "referenceTable"); //$NON-NLS-1$
        Assert.notNullNorBlank(referenceColumn, "referenceColumn"); //$NON-NLS-1$
        this.column = column;
        this.referenceTable = referenceTable;
        this.referenceColumn = referenceColumn;
    }

    public DBTableColumn getColumn() {
        return this.column;
    }

    public String getReferenceTable() {
        return this.referenceTable;
    }

    public String getReferenceColumn() {
        return this.referenceColumn;
    }
}
