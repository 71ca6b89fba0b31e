/*
 * Declares the callable-statement view the adapter works with, extending DBPreparedStatement with
 * OUT-parameter readers modelled on java.sql.CallableStatement. Most readers come in pairs, one
 * keyed by parameter index and one by parameter name. Several return boxed wrappers such as
 * Integer or Double where JDBC returns primitives. getCallbleStatmentInstance exposes the
 * underlying JDBC statement, which DBCallableStatResultsGenerator hands to its data type handlers.
 * The nested Type class pairs a parameter name with a flag for skipping it when IN parameters are
 * built.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Every reader declares throws Exception, so callers must handle whatever failure type an
 * implementation raises.
 */
public interface DBCallableStatement extends DBPreparedStatement {
    
    /**
     * @param columnIndex
     * @return Date
     * @throws Exception
     */
    public Date getDate(int columnIndex) throws Exception;

    /**
     * @return boolean
     * @throws Exception
     */
    public boolean wasNull() throws Exception;

    /**
     * @param columnIndex
     * @return String
     * @throws Exception
     */
    public String getString(int columnIndex) throws Exception;

    /**
     * @param columnIndex
     * @return BigDecimal
     * @throws Exception
     */
    public BigDecimal getBigDecimal(int columnIndex) throws Exception;
    
    /**
     * @param columnIndex
     * @return Clob
     * @throws Exception
     */
    public Clob getClob(int columnIndex) throws Exception;

    /**
     * @param columnIndex
     * @return Long
     * @throws Exception
     */
    public Long getLong(int columnIndex) throws Exception;
    
    /**
     * @param columnIndex
     * @return Integer
     * @throws Exception
     */
    public Integer getInt(int columnIndex) throws Exception;
    
    /**
     * @return String
     * @throws Exception
     */
    public String getStatement() throws Exception;
    
    /**
     * @return boolean
     * @throws Exception
     */
    public boolean getMoreResults() throws Exception;
    
    /**
     * @return ResultSet
     * @throws Exception
     */
    public ResultSet getResultSet() throws Exception;
    
    /**
     * @return int
     * @throws Exception
     */
    public int getUpdateCount() throws Exception;

    /**
     * @return boolean
     * @throws Exception
     */
    public boolean execute() throws Exception;
    
    /**
     * Returns the wrapped JDBC statement and, unlike the readers, declares no checked exception.
     */
    public CallableStatement getCallbleStatmentInstance();
    
    public Array getArray(int arg1) throws Exception;

    public Array getArray(String arg1) throws Exception;

    public BigDecimal getBigDecimal(String arg1) throws Exception;

    public Blob getBlob(int arg1) throws Exception;

    public Blob getBlob(String arg1) throws Exception;

    /**
     * Boolean is boxed here, while getByte below returns a primitive byte.
     */
    public Boolean getBoolean(int arg1) throws Exception;

    public Boolean getBoolean(String arg1) throws Exception;;

    public byte getByte(int arg1) throws Exception;

    public byte getByte(String arg1) throws Exception;;

    public byte[] getBytes(int arg1) throws Exception;;

    public byte[] getBytes(String arg1) throws Exception;;

    public Clob getClob(String arg1) throws Exception;

    /**
     * These Calendar overloads of getDate, getTime and getTimestamp mirror the JDBC variants that
     * take a Calendar.
     */
    public Date getDate(int arg1, Calendar arg2) throws Exception;;

    public Date getDate(String arg1) throws Exception;

    public Date getDate(String arg1, Calendar arg2) throws Exception;

    public Double getDouble(int arg1) throws Exception;

    public Double getDouble(String arg1) throws Exception;;

    public Float getFloat(int arg1) throws Exception;;

    public Float getFloat(String arg1) throws Exception;;

    public Integer getInt(String arg1) throws Exception;;

    public Long getLong(String arg1) throws Exception;;

    /**
     * getObject returns a plain Object, leaving the caller to cast it according to the parameter's
     * type.
     */
    public Object getObject(int arg1) throws Exception;;

    /**
     * The Map argument is raw-typed, matching the JDBC type-map overload of getObject.
     */
    public Object getObject(int arg1, Map arg2) throws Exception;;

    public Object getObject(String arg1) throws Exception;;

    public Object getObject(String arg1, Map arg2) throws Exception;;

    public Ref getRef(int arg1) throws Exception;;

    public Ref getRef(String arg1) throws Exception;;

    public Short getShort(int arg1) throws Exception;;

    public Short getShort(String arg1) throws Exception;;

    /**
     * String-keyed readers look up the parameter by name rather than by position.
     */
    public String getString(String arg1) throws Exception;;

    public Time getTime(int arg1) throws Exception;

    public Time getTime(int arg1, Calendar arg2) throws Exception;

    public Time getTime(String arg1) throws Exception;;

    public Time getTime(String arg1, Calendar arg2) throws Exception;;

    public Timestamp getTimestamp(int arg1) throws Exception;

    public Timestamp getTimestamp(int arg1, Calendar arg2) throws Exception;

    public Timestamp getTimestamp(String arg1) throws Exception;;

    public Timestamp getTimestamp(String arg1, Calendar arg2) throws Exception;;

    public URL getURL(int arg1) throws Exception;;

    public URL getURL(String arg1) throws Exception;

    /**
     * Serializable with only final String and boolean fields, so instances cannot change once
     * built.
     */
    public static class Type implements Serializable{
        /**
         * Creates CallableStatement Type for the specified parameter
         *
         * @param name
         * @param ignoreIn
         */
        public Type(String name, boolean ignoreIn) {
            // The name is passed to Assert.notNullNorBlank before any field is set.
            Assert.notNullNorBlank(name,"CallableStatementType#Name");
            this.name = name;
            // ignoreIn is stored as given, and nothing ties it to the name.
            this.ignoreIn = ignoreIn;
        }

        /////////////////////////////////////////
        //  public fields
        /////////////////////////////////////////
        /**
         * name of the parameter
         */
        public final String name;


        /**
         * If true, this type will be ignored when constructing IN parameters. 
         */
        public final boolean ignoreIn;
    }
}
