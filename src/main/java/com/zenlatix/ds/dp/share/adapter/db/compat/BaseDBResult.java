/*
 * Wraps a JDBC ResultSet and exposes it row by row as string values. The constructor reads the
 * metadata once and builds one Column per column, caching names, types, precision, scale,
 * nullability and length, partly through connection helpers. next() moves the cursor, counts the
 * row and asks the connection to turn every column into a string stored in its Column, so the
 * value getters return the current row until the next call. Column numbers are 1-based as in JDBC.
 * close() releases the ResultSet and metadata; after that next() throws IllegalStateException,
 * while column getters keep returning their cached values.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * This class implements DB Adapter API compatible DBResult by wrapping JDBC ResultSet.
 */
public class BaseDBResult implements DBResult {

    /**
     * Returned by getTableName; BaseDBPreparedStatement passes the label "PreparedStatement".
     */
    private final String name;
    private ResultSet result;
    private ResultSetMetaData meta;
    private final int columnCount;
    private BaseDatabaseConnection con;
    private final Column[] columns;
    /**
     * Number of rows read so far, so the first row is numbered 1 and getRowID reports "0" before
     * any next().
     */
    private long rowID = 0;

    public BaseDBResult(ResultSet result, String name, BaseDatabaseConnection con) throws Exception {
        Assert.notNull(result, "ResultSet");
        Assert.notNull(con, "DatabaseConnection");
        Assert.notNullNorBlank(name, "ResultName");

        this.result = result;
        this.name = name;
        this.con = con;
        // Metadata is read eagerly here, so the column count is fixed for the life of this result.
        this.meta = result.getMetaData();
        this.columnCount = meta.getColumnCount();
        this.columns = new Column[columnCount];

        // The Column constructor reads meta and con from this object, so both must be assigned
        // before the loop. The i+1 converts array positions to JDBC's 1-based column numbers.
        for (int i = 0; i < columnCount; i++) {
            columns[i] = new Column(i+1);
        }
    }

    public boolean nextDummy() throws Exception {
        if (rowID >= 10000) {
            return false;
        }

        rowID++;

        for(int i =1; i<=columnCount; i++) {
            Column col = columns[i-1];
            col.setValue("val."+rowID+"."+i);
        }
        return true;
    }

    public boolean next() throws Exception {

        // When no rows remain, rowID and the column values are left as they were, so getters still
        // show the last row.
        if (! getResultSet().next()) return false;

        // Incremented before conversion so the connection receives the new row's number; for
        // example, the first row passes rowID 1.
        rowID++;

        for(int i =1; i<=columnCount; i++) {
            Column col = columns[i-1];

            try {
                // If conversion fails part-way, rowID has already advanced and earlier columns
                // hold the new row while later ones still hold the previous row.
                col.setValue(con.getValue(result, meta, rowID, i,
                                          col.getType(), col.getNativeType(),
                                          col.getScale(), col.getPrecision(),
                                          col.getNullable()));
            } catch (Exception e) {
                throw e;
            }

        }
        return true;
    }

    public int getColumnCount() throws Exception {
        return columnCount;
    }

    public String getTableName() throws Exception {
        return name;
    }

    public String getRowID() throws Exception {
        return String.valueOf(rowID);
    }

    //
    // Column values.
    //

    public String getName(int column) throws Exception {
        return getColumn(column).getName();
    }

    public int getJDBCType(int column) throws Exception {
        return getColumn(column).getType();
    }

    public long getPrecision(int column) throws Exception {
        return getColumn(column).getPrecision();
    }

    public String getSQLType(int column) throws Exception {
        return getColumn(column).getSQLType();
    }

    public String getNativeType(int column) throws Exception {
        return getColumn(column).getNativeType();
    }

    public String getLength(int column) throws Exception {
        return getColumn(column).getLength();
    }

    public String getPrecisionString(int column) throws Exception {
        return getColumn(column).getPrecisionString();
    }

    public String getScaleString(int column) throws Exception {
        return getColumn(column).getScaleString();
    }

    public String getNullableString(int column) throws Exception {
        return getColumn(column).getNullableString();
    }

    public String getValue(int column) throws Exception {
        return getColumn(column).getValue();
    }

    //
    // lifecycle
    //

    public void close() {

        // Safe to call repeatedly. The columns array is kept, so cached metadata and the last
        // row's values stay readable after close.
        if (result != null) {
            try {
                result.close();
            } catch (Throwable e) {
                // if the owner statement closed somewhere else,
                // or the underlying connection closed, this
                // method may throw SQLException, which, at this
                // point we can ignore. and we will nullify below,
                // anyway.
            } finally {
                result = null;
                meta = null;
                con = null;
            }
        }
    }

    //
    // access resources
    //

    private ResultSetMetaData getMetaData() throws Exception {
        if (meta == null)
            throw new IllegalStateException("ResultSet is already closed.");
        return meta;
    }

    private ResultSet getResultSet() throws Exception {
        if (result == null)
            throw new IllegalStateException("ResultSet is already closed.");
        return result;
    }

    /**
     * Valid numbers run from 1 to getColumnCount(); with three columns, for example, 0 or 4 falls
     * outside the array and raises ArrayIndexOutOfBoundsException.
     */
    private Column getColumn(int index) throws Exception {
        // as Exception in this case is a too generic thing,
        // and column indexing is in-tree thing, we will let
        // ArrayIndexOutofBoundException throw here, instead of
        // our custom ones.
        return columns[(index - 1)];
    }

    //
    // internal column class.
    //

    private class Column {

        private final int index;
        private final String name;
        private final int type;
        private final String sqlType;
        private final String nativeType;
        private final long precision;
        private final int scale;
        private final int nullable;
        private final String length;
        /**
         * The string forms are built on first request and cached, since their source values are
         * final.
         */
        private String precisionString;
        private String scaleString;
        private String nullableString;
        /**
         * Current row's converted value, set by next(); null before the first row.
         */
        private String value;


        /**
         * Every metadata value is read once here per column, not on each row; an exception from
         * the driver or connection aborts construction of the whole result.
         */
        Column(int index) throws Exception {
            this.index = index;
            this.name = con.getColumnName(meta, index);
            this.type = meta.getColumnType(index);
            this.sqlType = con.getSQLType(type, meta, index);
            this.nativeType = con.getNativeType(meta, index);
            this.precision = con.getColumnPrecision(meta, index);
            this.scale = con.getColumnScale(meta, index);
            this.nullable = meta.isNullable(index);
            this.length = con.getLength(meta, index);
        }

        String getName() {
            return name;
        }

        int getType() {
            return type;
        }

        long getPrecision() {
            return precision;
        }

        int getScale() {
            return scale;
        }

        int getNullable() {
            return nullable;
        }

        String getSQLType() throws Exception {
            return sqlType;
        }

        String getNativeType() throws Exception {
            return nativeType;
        }

        String getLength() throws Exception {
            return length;
        }

        String getPrecisionString() throws Exception {
            // For example, a precision of 10 is formatted once as "10" and reused on later calls.
            if (precisionString == null)
                precisionString = String.valueOf(precision);
            return precisionString;
        }

        String getScaleString() throws Exception {
            if (scaleString == null)
                scaleString = String.valueOf(scale);
            return scaleString;
        }

        String getNullableString() throws Exception {
            if (nullableString == null)
                nullableString = String.valueOf(nullable);
            return nullableString;
        }

        String getValue() {
            return value;
        }

        void setValue(String value) {
            this.value = value;
        }
    }

    //
    // Object
    //

    public void finalize() {
        // Releases the ResultSet if the caller never closed it; close() tolerates being called
        // again.
        this.close();
    }
}
