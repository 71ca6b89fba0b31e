/*
 * Defines a fixed set of column types, each pairing a sequential index, a name and the matching
 * java.sql.Types code, and maps a Java class to one of them. The static block builds every
 * instance in order, so each type's index equals its position in ALL_TYPES and SIZE is their
 * count. DBColumn calls toDBColumnType to derive a column's type from its Java class.
 */
package com.zenlatix.ds.common.kernel.modules.server.db;

import com.zenlatix.ds.common.fw.Workaround;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * DBColumn's Type
 */
public class DBColumnType {

    /**
     * Number of types created in the static block, equal to ALL_TYPES.length.
     */
    public final static int SIZE;
    public final static DBColumnType[] ALL_TYPES;

    public final static DBColumnType INTEGER;
    public final static DBColumnType TINYINT;
    public final static DBColumnType BIGINT;
    public final static DBColumnType FLOAT;
    public final static DBColumnType DOUBLE;
    public final static DBColumnType BIT;
    public final static DBColumnType BINARY;
    public final static DBColumnType CHAR;
    public final static DBColumnType VARBINARY;
    public final static DBColumnType VARCHAR;
    public final static DBColumnType DATE;
    public final static DBColumnType TIME;
    public final static DBColumnType TIMESTAMP;
    public final static DBColumnType DECIMAL;
    public final static DBColumnType OTHER;

    static {
        // index is post-incremented for each type, so INTEGER gets 0 and OTHER gets 14; inserting
        // a type in the middle shifts the index of every type after it.
        int index = 0;
        final List list = new ArrayList();
        DBColumnType type = null;

        type = new DBColumnType(index++, "INTEGER", Types.INTEGER); //$NON-NLS-1$
        list.add(type);
        INTEGER = type;

        type = new DBColumnType(index++, "TINYINT", Types.TINYINT); //$NON-NLS-1$
        list.add(type);
        TINYINT = type;

        type = new DBColumnType(index++, "BIGINT", Types.BIGINT); //$NON-NLS-1$
        list.add(type);
        BIGINT = type;

        type = new DBColumnType(index++, "FLOAT", Types.FLOAT); //$NON-NLS-1$
        list.add(type);
        FLOAT = type;

        type = new DBColumnType(index++, "DOUBLE", Types.DOUBLE); //$NON-NLS-1$
        list.add(type);
        DOUBLE = type;

        type = new DBColumnType(index++, "BIT", Types.BIT); //$NON-NLS-1$
        list.add(type);
        BIT = type;

        type = new DBColumnType(index++, "BINARY", Types.BINARY); //$NON-NLS-1$
        list.add(type);
        BINARY = type;

        type = new DBColumnType(index++, "CHAR", Types.CHAR); //$NON-NLS-1$
        list.add(type);
        CHAR = type;

        type = new DBColumnType(index++, "VARBINARY", Types.VARBINARY); //$NON-NLS-1$
        list.add(type);
        VARBINARY = type;

        type = new DBColumnType(index++, "VARCHAR", Types.VARCHAR); //$NON-NLS-1$
        list.add(type);
        VARCHAR = type;

        type = new DBColumnType(index++, "DATE", Types.DATE); //$NON-NLS-1$
        list.add(type);
        DATE = type;

        type = new DBColumnType(index++, "TIME", Types.TIME); //$NON-NLS-1$
        list.add(type);
        TIME = type;

        type = new DBColumnType(index++, "TIMESTAMP", Types.TIMESTAMP); //$NON-NLS-1$
        list.add(type);
        TIMESTAMP = type;

        type = new DBColumnType(index++, "DECIMAL", Types.DECIMAL); //$NON-NLS-1$
        list.add(type);
        DECIMAL = type;

        type = new DBColumnType(index++, "OTHER", Types.OTHER); //$NON-NLS-1$
        list.add(type);
        OTHER = type;

        SIZE = index;
        ALL_TYPES = (DBColumnType[]) list.toArray(new DBColumnType[0]);
    }

    /**
     * Returns the first branch that matches, where each test asks whether the given class can hold
     * the candidate class, so a supertype matches too: java.util.Date yields DATE because
     * java.sql.Date extends it, and Object yields VARCHAR because the String test comes first.
     * Primitive tests match only the identical primitive, so short maps to TINYINT and byte to
     * BINARY. Wrapper classes such as Integer are not primitive and none of the object tests match
     * them, so they end at OTHER.
     */
    public static DBColumnType toDBColumnType(Class type) {
        // An array yields VARBINARY only when it is assignable from the class returned by
        // Workaround.getByteArrayClass(); any other array falls through to OTHER.
        if (type.isArray()) {
            if (type.isAssignableFrom(Workaround.getByteArrayClass())) {
                return VARBINARY;
            }
        } else {
            if (type.isPrimitive()) {
                if (type.isAssignableFrom(int.class)) {
                    return INTEGER;
                } else if (type.isAssignableFrom(short.class)) {
                    return TINYINT;
                } else if (type.isAssignableFrom(long.class)) {
                    return BIGINT;
                } else if (type.isAssignableFrom(float.class)) {
                    return FLOAT;
                } else if (type.isAssignableFrom(double.class)) {
                    return DOUBLE;
                } else if (type.isAssignableFrom(boolean.class)) {
                    return BIT;
                } else if (type.isAssignableFrom(byte.class)) {
                    return BINARY;
                } else if (type.isAssignableFrom(char.class)) {
                    return CHAR;
                }
            } else {
                if (type.isAssignableFrom(String.class)) {
                    return VARCHAR;
                } else if (type.isAssignableFrom(java.sql.Date.class)) {
                    return DATE;
                } else if (type.isAssignableFrom(java.sql.Time.class)) {
                    return TIME;
                } else if (type.isAssignableFrom(java.sql.Timestamp.class)) {
                    return TIMESTAMP;
                } else if (type.isAssignableFrom(BigDecimal.class)) {
                    return DECIMAL;
                }
            }
        }
        return OTHER;
    }

    private final int index;
    private final String name;
    private final int sqlType;

    /**
     * Private, so the instances built in the static block are the only ones; equals is not
     * overridden, so types compare by identity.
     */
    private DBColumnType(int index, String name, int sqlType) {
        this.index = index;
        this.name = name;
        this.sqlType = sqlType;
    }

    /**
     * Position in ALL_TYPES, from 0 to SIZE - 1.
     */
    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getSQLType() {
        return sqlType;
    }
}
