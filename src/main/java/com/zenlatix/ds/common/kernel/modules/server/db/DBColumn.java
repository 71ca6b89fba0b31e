/*
 * Holds one column of a DBObject: its fixed definition (index, name, Java type and the
 * DBColumnType derived from that type), a key flag and a value. The value field has three states:
 * null means never set, the shared NULL marker means explicitly set to null, and anything else is
 * the value itself.
 */
package com.zenlatix.ds.common.kernel.modules.server.db;

import java.io.Serializable;

/**
 * table column's definition and value
 */
public class DBColumn implements Serializable {

    public static final NullObject NULL = new NullObject();

    private final int index;
    private final String name;
    private final Class type;
    private final DBColumnType columnType;

    private boolean keyColumn;
    private Object value;

    /**
     * Copies only the definition, so the key flag stays false and the value stays null, and the
     * copy starts inactive.
     */
    DBColumn(DBColumn template) {
        this.index = template.index;
        this.name = template.name;
        this.type = template.type;
        this.columnType = template.columnType;
    }

    DBColumn(int index, Class type, String name) {
        this.index = index;
        this.name = name;
        this.type = type;
        this.columnType = DBColumnType.toDBColumnType(type);
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public Class getType() {
        return type;
    }

    public DBColumnType getColumnType() {
        return columnType;
    }

    public boolean isKeyColumn() {
        return keyColumn;
    }

    public void setKeyColumn(boolean key) {
        this.keyColumn = key;
    }

    /**
     * Both the never-set state and the NULL marker read as null here, so isActive is the only way
     * to tell them apart.
     */
    public Object getValue() {
        if (value == null) {
            return null;
        } else if (value.equals(NULL)) {
            return null;
        } else {
            return value;
        }
    }

    public void setValue(Object value) {
        if (value == null) {
            this.value = NULL;
        } else {
            this.value = value;
        }
    }

    /**
     * True once setValue has been called, even when it was called with null.
     */
    public boolean isActive() {
        return (value != null);
    }
}
