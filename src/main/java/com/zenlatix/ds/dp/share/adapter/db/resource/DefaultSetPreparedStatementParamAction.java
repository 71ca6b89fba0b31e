/*
 * Supplies one PreparedStatement binder per JDBC type. Each binder is a nested class whose run
 * writes a single parameter value at paramIndex. Every binder has the same shape: a null value is
 * bound with setNull using the caller's paramType, and any other value is cast or converted and
 * passed to the matching typed setter. The byte, short, decimal and floating binders go through
 * value.toString(), so any object whose text parses is accepted. The boolean, binary, string,
 * INTEGER and BIGINT binders need the exact Java type and throw ClassCastException otherwise. Each
 * run returns null.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.Time;
import java.sql.Timestamp;

public class DefaultSetPreparedStatementParamAction {
    // セッターを汎用的に使いきれない場合は、個別にSetPreparedStatementParamインタフェースを実装するとよい。

    public static class BOOLEAN implements Actions.SetPreparedStatementParam {
        /**
         * paramType is read only by setNull; a non-null value must be a Boolean and is unboxed for
         * setBoolean.
         */
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else
                stmt.setBoolean(paramIndex, ((Boolean)value).booleanValue());
            return null;
        }
    }

    public static class BIT implements Actions.SetPreparedStatementParam {
        /**
         * Binds exactly like BOOLEAN: a BIT parameter receives a Java boolean through setBoolean,
         * so the value must be a Boolean.
         */
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else
                stmt.setBoolean(paramIndex, ((Boolean)value).booleanValue());
            return null;
        }
    }

    public static class BINARY implements Actions.SetPreparedStatementParam {
        /**
         * The byte array goes straight to setBytes, so an empty array is bound as zero bytes
         * rather than as SQL NULL.
         */
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else
                stmt.setBytes(paramIndex, (byte[]) value);
            return null;
        }
    }

    public static class VARBINARY implements Actions.SetPreparedStatementParam {
        /**
         * Same as BINARY; any value other than byte[] fails the cast with ClassCastException.
         */
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else
                stmt.setBytes(paramIndex, (byte[]) value);
            return null;
        }
    }

    public static class LONGVARBINARY implements Actions.SetPreparedStatementParam {
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else
            {
                byte[] bytes = (byte[]) value;
                // The stream wraps the same array, so the length given to the driver is exactly
                // the bytes it can read; for example, a 4-byte array gives length 4.
                stmt.setBinaryStream(paramIndex, new ByteArrayInputStream(bytes), bytes.length);
            }
            return null;
        }
    }

    public static class BLOB implements Actions.SetPreparedStatementParam {
        /**
         * Binds a byte array as a binary stream, the same way LONGVARBINARY does, rather than
         * through a java.sql.Blob object.
         */
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else
            {
                byte[] bytes = (byte[]) value;
                stmt.setBinaryStream(paramIndex, new ByteArrayInputStream(bytes), bytes.length);
            }
            return null;
        }
    }

    public static class CHAR implements Actions.SetPreparedStatementParam {
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            // The cast comes before the null test; casting null to String succeeds, so a null
            // value still reaches setNull.
            String str = (String) value;
            if (str == null)
                stmt.setNull(paramIndex, paramType);
            else
                stmt.setString(paramIndex, str);
            return null;
        }
    }

    public static class VARCHAR implements Actions.SetPreparedStatementParam {
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            String str = (String) value;

            // Testing value instead of str gives the same result, since str is the same reference
            // cast to String.
            if(value == null)
                stmt.setNull(paramIndex, paramType);
            else
                stmt.setString(paramIndex, str);
            return null;
        }
    }

    public static class LONGVARCHAR implements Actions.SetPreparedStatementParam {
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            String str = (String) value;
            if (str == null)
                stmt.setNull(paramIndex, paramType);
            else
            {
                // The length passed to setCharacterStream counts chars, not bytes: "abc" gives a
                // reader over 3 chars and length 3, and a surrogate pair counts as two.
                char[] chars = str.toCharArray();
                stmt.setCharacterStream(paramIndex, StreamUtil.toReader(chars), chars.length);
            }
            return null;
        }
    }

    public static class CLOB implements Actions.SetPreparedStatementParam {
        /**
         * Binds the same way as LONGVARCHAR, as a character stream rather than a java.sql.Clob;
         * here the String cast happens only after the null test.
         */
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else
            {
                String str = (String) value;
                char[] chars = str.toCharArray();
                stmt.setCharacterStream(paramIndex, StreamUtil.toReader(chars), chars.length);
            }
            return null;
        }
    }


    public static class TINYINT implements Actions.SetPreparedStatementParam {
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            // Any value whose text parses as a byte is accepted. Integer 100 becomes "100" and
            // binds 100, while 200 or "1.5" throws NumberFormatException, because Byte.parseByte
            // needs a whole number from -128 to 127.
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else
                stmt.setByte(paramIndex, Byte.parseByte(value.toString()));
            return null;
        }
    }

    public static class SMALLINT implements Actions.SetPreparedStatementParam {
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            // Parses the text of the value, so "32767" binds and "32768" throws
            // NumberFormatException; a Long or a String works as well as a Short.
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else
                stmt.setShort(paramIndex, Short.valueOf(value.toString()).shortValue());
            return null;
        }
    }

    public static class INTEGER implements Actions.SetPreparedStatementParam {
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            // Unlike the smaller integer types, nothing is parsed: the value must be an Integer,
            // and a Long or String throws ClassCastException.
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else
                stmt.setInt(paramIndex, ((Integer)value).intValue());
            return null;
        }
    }

    public static class BIGINT implements Actions.SetPreparedStatementParam {
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            // Needs a Long; an Integer value fails the cast instead of widening.
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else
                stmt.setLong(paramIndex, ((Long)value).longValue());
            return null;
        }
    }

    public static class NUMERIC implements Actions.SetPreparedStatementParam {
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            // Going through toString keeps a Double's printed form, so 0.1 becomes
            // BigDecimal("0.1") rather than its exact binary expansion. Text that is not a number,
            // such as "NaN" or "Infinity" from a Double, throws NumberFormatException.
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else
                stmt.setBigDecimal(paramIndex, new BigDecimal(value.toString()));
            return null;
        }
    }

    public static class DECIMAL implements Actions.SetPreparedStatementParam {
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            // Same as NUMERIC; a BigDecimal value passes through its own toString, which
            // BigDecimal's String constructor reads back exactly.
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else
                stmt.setBigDecimal(paramIndex, new BigDecimal(value.toString()));
            return null;
        }
    }

    public static class REAL implements Actions.SetPreparedStatementParam {
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            // The text is parsed as a Float and bound with setFloat, so a Double 0.1 is narrowed
            // to single precision; text such as "1e3" is also accepted.
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else
                stmt.setFloat(paramIndex, new Float(value.toString()).floatValue());
            return null;
        }
    }

    public static class FLOAT implements Actions.SetPreparedStatementParam {
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            // A JDBC FLOAT parameter is bound with setDouble, the same as DOUBLE, after the
            // value's text is parsed with Double's String constructor.
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else
                stmt.setDouble(paramIndex, new Double(value.toString()).doubleValue());
            return null;
        }
    }

    public static class DOUBLE implements Actions.SetPreparedStatementParam {
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else
                stmt.setDouble(paramIndex, new Double(value.toString()).doubleValue());
            return null;
        }
    }

    public static class DATE implements Actions.SetPreparedStatementParam {
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            // A java.sql.Date is passed as is. Any other value must be a java.util.Date and is
            // rebuilt from its millisecond value, so a java.sql.Timestamp also goes through the
            // conversion.
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else if (value instanceof java.sql.Date)
                stmt.setDate(paramIndex, (java.sql.Date) value);
            else
            {
                // The new java.sql.Date keeps the full millisecond value, time of day included;
                // how that part is stored is left to the driver.
                java.sql.Date date = new java.sql.Date(((java.util.Date)value).getTime());
                stmt.setDate(paramIndex, date);
            }
            return null;
        }
    }

    public static class TIME implements Actions.SetPreparedStatementParam {

        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            // Works like DATE: a Time is bound directly, another java.util.Date is converted
            // through getTime, and anything else throws ClassCastException.
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else if (value instanceof Time) {
                stmt.setTime(paramIndex, (Time) value);
            } else {
                Time time = new Time(((java.util.Date)value).getTime());
                stmt.setTime(paramIndex, time);
            }
            return null;
        }
    }

    public static class TIMESTAMP implements Actions.SetPreparedStatementParam {

        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            // A Timestamp keeps its nanoseconds when bound directly; a plain java.util.Date
            // becomes a Timestamp with millisecond precision from getTime.
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else if (value instanceof Timestamp) {
                stmt.setTimestamp(paramIndex, (Timestamp) value);
            } else {
                Timestamp timestamp = new Timestamp(((java.util.Date)value).getTime());
                stmt.setTimestamp(paramIndex, timestamp);
            }
            return null;
        }
    }

    public static class OTHER implements Actions.SetPreparedStatementParam {

        /**
         * Fallback binder: any non-null value is bound as its toString text with setString, so the
         * parameter always receives a string.
         */
        public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
            if (value == null)
                stmt.setNull(paramIndex, paramType);
            else {
                stmt.setString(paramIndex, value.toString());
            }
            return null;
        }
    }
}
