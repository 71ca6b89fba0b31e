/*
 * Base for a table's schema description: a name checked through Assert and an abstract column list
 * that each subclass supplies.
 */
package com.zenlatix.ds.common.kernel.modules.server.db;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;

/**
 * DBTable's Data
 * the subclass should be implemented in every projects
 */
public abstract class DBTableMetaData implements Serializable {

    private final String name;

    public DBTableMetaData(String name) {
        Assert.notNullNorBlank(name, "tableName"); //$NON-NLS-1$
        this.name = name;
    }

    public String getName() { return this.name; }

    public abstract DBTableColumn[] getColumns();

    /**
     * Returns null, not an empty array, unless a subclass overrides it; the same holds for the
     * foreign and unique keys.
     */
    public DBTableColumn[] getPrimaryKeys() { return null; }

    public DBTableForeignKey[] getForeignKeys() { return null; }

    public DBTableUniqueKey[] getUniqueKeys() { return null; }
}
