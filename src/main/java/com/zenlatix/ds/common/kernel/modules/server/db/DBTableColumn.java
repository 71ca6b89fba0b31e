/*
 * Describes one table column for a schema definition: its name, its DBColumnType and whether it is
 * NOT NULL, with name and type checked through Assert. The nested subclasses fix the type to
 * VARCHAR, INTEGER, BIGINT or VARBINARY, and only VARCHAR carries a size.
 */
package com.zenlatix.ds.common.kernel.modules.server.db;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;

/**
 * DBTable's Column Definition
 */
public class DBTableColumn implements Serializable {

    private final String name;
    private final DBColumnType type;
    private final boolean notNull;
    
    /**
     * Package-private, so code outside the package creates columns through the public subclasses.
     */
    DBTableColumn(String name, DBColumnType type, boolean notNull) {
        Assert.notNullNorBlank(name, "ColumnName"); //$NON-NLS-1$
        Assert.notNull(type, "ColumnType"); //$NON-NLS-1$
        this.name = name;
        this.type = type;
        this.notNull = notNull;
    }

    public DBColumnType getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public boolean isNotNull() {
        return this.notNull;
    }

    /**
     * Size suffix for the column type, or null when the type has none.
     */
    public String getSizeString() { return null; }

    public static class VARCHAR extends DBTableColumn {
        private final int length;
        public VARCHAR(String name, int length, boolean notNull) {
            super(name, DBColumnType.VARCHAR, notNull);
            this.length = length;
        }
        /**
         * e.g. a length of 255 gives (255); a zero or negative length gives null.
         */
        public String getSizeString() {
            if (length > 0) return "(" + length + ")"; //$NON-NLS-1$ //$NON-NLS-2$
            return null;
        }
    }

    public static class INTEGER extends DBTableColumn {
        public INTEGER(String name, boolean notNull) {
            super(name, DBColumnType.INTEGER, notNull);
        }
    }

    public static class BIGINT extends DBTableColumn {
        public BIGINT(String name, boolean notNull) {
            super(name, DBColumnType.BIGINT, notNull);
        }
    }

    public static class VARBINARY extends DBTableColumn {
        public VARBINARY(String name, boolean notNull) {
            super(name, DBColumnType.VARBINARY, notNull);
        }
    }
}
