/*
 * Binds one column value, always given as text, to a PreparedStatement parameter, choosing a
 * conversion by its JDBC type code. run handles a null value first, then dispatches through a
 * switch to a protected set method per type; those methods convert the text (numbers through
 * BigDecimal, binaries through toBytes, dates and times through JDBC valueOf with a utility
 * fallback) and bind through a few protected helpers. A positive autoFixPrecision turns on
 * truncation for CHAR, VARCHAR, BINARY and VARBINARY only. Subclasses can override single set
 * methods or helpers to change how one type is bound without touching the dispatch.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

public class DefaultSetPreparedStatementParam implements Actions.SetPreparedStatementParam {
    /**
     * index is the 1-based JDBC parameter position; autoFixPrecision above zero is the most
     * characters or decoded bytes kept for CHAR, VARCHAR, BINARY and VARBINARY columns. A type
     * code with no case ends in UnsupportedJDBCDataTypeException instead of a bind.
     */
    @Override
    public void run(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value, long autoFixPrecision, ActionHolder holder, ResourceConfiguration conf, Connection con) throws Exception {
        // Null is bound before the switch, so no converter below ever sees null; they call
        // value.length(), equals or parse it without a check.
        if (value == null) {
            // For the code -98740112 a null goes through setString(index, null); every other code,
            // even one the switch would reject, is bound with setNull and that code, so a null
            // never raises the unsupported-type exception.
            if(jdbcType == -98740112)
                statement.setString(index, null);
            else
                statement.setNull(index, jdbcType);

            return;
        }

        // BLOB 값은 base64 인코딩 데이터 형태로 전달된다.
        switch (jdbcType) {
            // Values with code -98740112 go to setObject as the raw string, leaving any conversion
            // to the driver.
            case -98740112:
                statement.setObject(index, value);
                break;
            case Types.BIT:
                setBit(statement, rowID, index, jdbcType, nativeType, value);
                break;
            // TINYINT and SMALLINT share the int path, so any narrowing to the column's range
            // happens beyond this method.
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                setInteger(statement, rowID, index, jdbcType, nativeType, value);
                break;
            case Types.BIGINT:
                setBigint(statement, rowID, index, jdbcType, nativeType, value);
                break;
            // FLOAT joins REAL on the float path, so its value is bound with single precision.
            case Types.FLOAT:
            case Types.REAL:
                setFloat(statement, rowID, index, jdbcType, nativeType, value);
                break;
            case Types.DOUBLE:
                setDouble(statement, rowID, index, jdbcType, nativeType, value);
                break;
            case Types.NUMERIC:
                setNumeric(statement, rowID, index, jdbcType, nativeType, value);
                break;
            case Types.DECIMAL:
                setDecimal(statement, rowID, index, jdbcType, nativeType, value);
                break;
            case Types.CHAR:
                // Only a positive autoFixPrecision truncates; zero or a negative value binds the
                // full text.
                if (autoFixPrecision > 0)
                    setAutoFixedChar(statement, rowID, index, jdbcType, nativeType, value, autoFixPrecision);
                else
                    setChar(statement, rowID, index, jdbcType, nativeType, value);

                break;
            case Types.VARCHAR:
                if (autoFixPrecision > 0)
                    setAutoFixedVarchar(statement, rowID, index, jdbcType, nativeType, value, autoFixPrecision);
                else
                    setVarchar(statement, rowID, index, jdbcType, nativeType, value);

                break;
            // Binary truncation counts decoded bytes, not characters of the encoded text.
            case Types.BINARY:
                if (autoFixPrecision > 0)
                    setAutoFixedBinary(statement, rowID, index, jdbcType, nativeType, value, autoFixPrecision);
                else
                    setBinary(statement, rowID, index, jdbcType, nativeType, value);

                break;
            case Types.VARBINARY:
                if (autoFixPrecision > 0)
                    setAutoFixedVarbinary(statement, rowID, index, jdbcType, nativeType, value, autoFixPrecision);
                else
                    setVarbinary(statement, rowID, index, jdbcType, nativeType, value);

                break;
            // Large binaries and BLOBs are streamed with the decoded length instead of bound with
            // setBytes.
            case Types.LONGVARBINARY:
            case Types.BLOB:
                setLongVarbinary(statement, rowID, index, jdbcType, nativeType, value);
                break;
            // Large text and CLOBs are streamed from a StringReader rather than bound with
            // setString.
            case Types.LONGVARCHAR:
            case Types.CLOB:
                setLongVarchar(statement, rowID, index, jdbcType, nativeType, value);
                break;
            // Each temporal type tries its JDBC escape format first and falls back to
            // DBAdapterUtility parsing; see toDate, toTime and toTimestamp.
            case Types.DATE:
                setDate(statement, rowID, index, jdbcType, nativeType, value);
                break;
            case Types.TIME:
                setTime(statement, rowID, index, jdbcType, nativeType, value);
                break;
            case Types.TIMESTAMP:
                setTimestamp(statement, rowID, index, jdbcType, nativeType, value);
                break;
            case Types.BOOLEAN:
            case Types.DATALINK:
            case Types.OTHER:
            case Types.DISTINCT:
            case Types.STRUCT:
            case Types.ARRAY:
            case Types.REF:
                // These types are bound as strings for every row.
                setOther(statement, rowID, index, jdbcType, nativeType, value);

                break;
            // Types.NULL binds SQL NULL even though a non-null value reached this point; the text
            // is discarded.
            case Types.NULL:
                setNull(statement, rowID, index, jdbcType, nativeType, value);
                break;
            default:
                // Codes with no case, such as NCHAR, NVARCHAR, NCLOB, SQLXML, ROWID or
                // JAVA_OBJECT, end here.
                throw new UnsupportedJDBCDataTypeException("Unsupported JDBC SQL Type, can not insert it to the DB. The Type is: " +
                        JDBCSQLDataTypes.getSQLType(jdbcType));
        }
    }

    protected void setBit(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        // Only the exact text "1" means true; "true", "01" or " 1" all bind false.
        statement.setBoolean(index, value.equals("1"));
    }

    /**
     * CHAR uses the same autoFixString as VARCHAR: a longer value is cut to precision and a
     * shorter one is bound without padding.
     */
    protected void setAutoFixedChar(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value, long autoFixPrecision) throws Exception {
        // 주어진 값의 길이가 기록가능한 길이보다 같거나 작은 경우에는 그대로 입력한다.
        setString(statement, index, autoFixString(value, autoFixPrecision));
    }

    protected void setChar(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        setString(statement, index, value);
    }

    protected void setAutoFixedVarchar(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value, long autoFixPrecision) throws Exception {
        // 주어진 값의 길이보다 기록가능한 길이가 같거나 작은 경우에는 기록가능한 크기만큼 값을 잘라서 출력한다.
        setString(statement, index, autoFixString(value, autoFixPrecision));
    }

    protected void setVarchar(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        // 기록할 값의 길이가 기록가능한 길이보다 같거나 작은 경우에는 그대로 기록한다.
        // 기록가능 길이 보다 큰 경우에는 JDBC 드라이버가 알아서
        // 처리해 줄 것을 기대한다.
        setString(statement, index, value);
    }

    protected void setLongVarchar(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        // The stream length is value.length(), a count of UTF-16 chars, matching what the
        // StringReader yields.
        setCharacterStream(statement, index, value, value.length());
    }

    protected void setAutoFixedBinary(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value, long autoFixPrecision) throws Exception {
        // 주어진 값의 길이가 기록가능한 길이보다 길면 앞부분만 남기고 잘라서 기록한다.
        setBytes(statement, index, autoFixBytes(value, autoFixPrecision));
    }

    protected void setBinary(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        setBytes(statement, index, toBytes(value));
    }

    protected void setAutoFixedVarbinary(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value, long autoFixPrecision) throws Exception {
        // 주어진 값의 길이가 기록가능한 길이보다 길면 앞부분만 남기고 잘라서 기록한다.
        setBytes(statement, index, autoFixBytes(value, autoFixPrecision));
    }

    protected void setVarbinary(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        setBytes(statement, index, toBytes(value));
    }

    protected void setLongVarbinary(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        // Decoding once and reusing the array keeps the declared stream length equal to the bytes
        // actually supplied.
        byte[] targetBytes = toBytes(value);
        setBinaryStream(statement, index, targetBytes, targetBytes.length);
    }

    protected void setInteger(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        // BigDecimal.intValue drops the fraction and, past the int range, keeps only the low 32
        // bits: 12.9 binds 12 and 3000000000 binds -1294967296. Text that is still not numeric
        // after toNumberString makes the BigDecimal constructor throw NumberFormatException.
        statement.setInt(index, new BigDecimal(DBAdapterUtility.toNumberString(value)).intValue());
    }

    protected void setBigint(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        // longValue likewise drops the fraction and wraps beyond the long range.
        statement.setLong(index, new BigDecimal(DBAdapterUtility.toNumberString(value)).longValue());
    }

    protected void setFloat(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        // floatValue rounds to the nearest float, so 0.1 binds about 0.100000001, and magnitudes
        // beyond the float range become infinity.
        statement.setFloat(index, new BigDecimal(DBAdapterUtility.toNumberString(value)).floatValue());
    }

    protected void setDouble(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        // doubleValue rounds to the nearest double, so long decimal fractions can lose digits.
        statement.setDouble(index, new BigDecimal(DBAdapterUtility.toNumberString(value)).doubleValue());
    }

    protected void setDecimal(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        // DECIMAL keeps the parsed BigDecimal, so its digits and scale reach the driver unrounded.
        statement.setBigDecimal(index, new BigDecimal(DBAdapterUtility.toNumberString(value)));
    }

    protected void setNumeric(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        // NUMERIC is bound exactly like DECIMAL.
        statement.setBigDecimal(index, new BigDecimal(DBAdapterUtility.toNumberString(value)));
    }

    protected void setDate(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        statement.setDate(index, toDate(value));
    }

    protected void setTime(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        statement.setTime(index, toTime(value));
    }

    protected void setTimestamp(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        statement.setTimestamp(index, toTimestamp(value));
    }

    protected void setNull(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        statement.setNull(index, jdbcType);
    }

    protected void setOther(PreparedStatement statement, long rowID, int index, int jdbcType, String nativeType, String value) throws Exception {
        statement.setString(index, value);
    }

    /**
     * Counts UTF-16 chars, not encoded bytes: ABCDEF with precision 4 gives ABCD, and with
     * precision 6 or 10 it comes back unchanged. The int cast runs only when precision is below an
     * int length, so it cannot overflow.
     */
    protected String autoFixString(String value, long precision) {
        int length = value.length();
        if (length <= precision)
            return value;

        length = (int)precision;

        return value.substring(0, length);
    }

    /**
     * The CHAR and VARCHAR set methods all bind through this helper, so overriding it changes each
     * of them; setOther calls statement.setString directly and is not affected.
     */
    protected void setString(PreparedStatement statement, int index, String value) throws Exception { statement.setString(index, value); }
    protected void setCharacterStream(PreparedStatement statement, int index, String value, int length) throws Exception {
        statement.setCharacterStream(index, new StringReader(value), length);
    }

    /**
     * setBinary, setVarbinary, setLongVarbinary and autoFixBytes all decode through this one
     * method.
     */
    protected byte[] toBytes(String value) throws Exception { return DBAdapterUtility.base64Decode(value); }

    /**
     * Truncates after decoding and keeps the leading bytes: 10 decoded bytes with precision 8
     * yield bytes 0 to 7. As in autoFixString, the cast runs only when precision is below the
     * array length.
     */
    protected byte[] autoFixBytes(String value, long precision) throws Exception {
        byte[] bytes = toBytes(value);
        if (bytes.length <= precision)
            return bytes;

        byte[] newBytes = new byte[(int)precision];
        System.arraycopy(bytes, 0, newBytes, 0, (int)precision);

        return newBytes;
    }

    protected void setBytes(PreparedStatement statement, int index, byte[] value) throws Exception { statement.setBytes(index, value); }

    protected void setBinaryStream(PreparedStatement statement, int index, byte[] value, int length) throws Exception {
        statement.setBinaryStream(index, new ByteArrayInputStream(value), length);
    }

    /**
     * Date.valueOf accepts only yyyy-[m]m-[d]d; anything else, such as text with a time part, goes
     * to parseStringToTimeAsLong, whose result is used directly as epoch milliseconds.
     */
    private Date toDate(String value) {
        try {
            return Date.valueOf(value);
        } catch (IllegalArgumentException e) {
            // JDBC 형식이 아니면 DBAdapterUtility로 파싱한다.
            long time = DBAdapterUtility.parseStringToTimeAsLong(value);
            return new Date(time);
        }
    }

    /**
     * Time.valueOf accepts only hh:mm:ss. Unlike toDate and toTimestamp, a negative parse result
     * is refused by rethrowing the original IllegalArgumentException, so the caller sees the
     * valueOf error.
     */
    private Time toTime(String value) {
        try {
            return Time.valueOf(value);
        } catch (IllegalArgumentException e) {
            // JDBC 형식이 아니면 DBAdapterUtility로 파싱한다.
            long time = DBAdapterUtility.parseStringToTimeAsLong(value);
            if (time < 0)
                throw e;

            return new Time(time);
        }
    }

    /**
     * Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss with optional fractional seconds, so a date
     * alone fails it and falls to the utility parse.
     */
    private Timestamp toTimestamp(String value) {
        try {
            return Timestamp.valueOf(value);
        } catch (IllegalArgumentException e) {
            // JDBC 형식이 아니면 DBAdapterUtility로 파싱한다.
            return new Timestamp(DBAdapterUtility.parseStringToTimeAsLong(value));
        }
    }
}
