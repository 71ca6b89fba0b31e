/*
 * Reads one column of the converter's current table row and hands its value out through the
 * IExpression accessors, converting between the stored Java type and the requested one. getType
 * and isNull look up the row and column again on every call and answer -1 or true when either is
 * absent. Each typed getter goes straight to the column data without those checks, so the current
 * record must be set and tested with isNull before a getter is called. A getter returns the value
 * when the stored type converts; when a string fails to parse it throws CannotConvertException
 * with the source and target type codes and the parse error; for type pairs it does not convert it
 * throws CannotConnectException with the two codes.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.util.MathUtil;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

public final class ColumnExpression implements IExpression {
    // ---------------------------------------------------------------------------------------------
    // type: 0: BYTE, 1: SHORT, 2: INTEGER, 3: LONG, 4: FLOAT, 5: DOUBLE
    //       6: BIG_DECIMAL, 7: BOOLEAN, 9: STRING, 10: DATE, 11: BYTES
    // ---------------------------------------------------------------------------------------------
    
    private final Table2TableConverterContext context;
    /**
     * Zero-based position of the column in the current row, read once from the arguments; getName
     * reports it one higher.
     */
    private final int index;
    
    /**
     * Only arguments[1] is read, as the decimal column index, so a non-numeric value fails here
     * with NumberFormatException; the cast means the expression works only under a
     * Table2TableConverterContext and fails with ClassCastException under any other context.
     */
    public ColumnExpression(Context context, String[] arguments) {
        this.context = (Table2TableConverterContext) context;
        this.index = Integer.parseInt(arguments[1]);
    }
    
    @Override
    public int getType() {
        // The record is fetched on every call because the context moves to a new row between
        // evaluations; caching it would report the type of a stale row.
        Row current = this.context.getCurrentRecord();
        if (current == null) {
            return -1;
        }
        
        Column column = current.getColumn(this.index);
        if (column == null) {
            return -1;
        }

        // The tests run in a fixed order and the first match wins; null data or any class not
        // listed, such as a Character, yields -1, the same answer as a missing row or column.
        Object data = column.getData();
        if (data instanceof Byte) {
            return 0;
        } else if (data instanceof Short) {
            return 1;
        } else if (data instanceof Integer) {
            return 2;
        } else if (data instanceof Long) {
            return 3;
        } else if (data instanceof Float) {
            return 4;
        } else if (data instanceof Double) {
            return 5;
        } else if (data instanceof BigDecimal) {
            return 6;
        } else if (data instanceof String) {
            return 9;
        } else if (data instanceof Boolean) {
            return 7;
        } else if (data instanceof Date) {
            return 10;
        } else if (data instanceof byte[]) {
            return 11;
        }
        
        return -1;
    }
    
    @Override
    public boolean isNull() {
        // A missing record or column also counts as null, so callers that test isNull first never
        // reach the unguarded lookups in the getters.
        Row current = this.context.getCurrentRecord();
        if (current != null) {
            Column column = current.getColumn(this.index);
            if (column != null) {
                return column.getData() == null;
            }
        }
        
        return true;
    }
    
    @Override
    public int getIntValue() {
        // There are no null checks here: a missing row or column gives NullPointerException, and
        // null data matches no branch and ends at the final IllegalStateException.
        Object data = this.context.getCurrentRecord().getColumn(this.index).getData();
        if (data instanceof Byte) {
            return ((Byte) data).intValue();
            
        } else if (data instanceof Short) {
            return ((Short) data).intValue();
            
        } else if (data instanceof Integer) {
            return ((Integer) data).intValue();
            
        } else if (data instanceof Long) {
            // Narrowing keeps only the low 32 bits, so 4294967297L becomes 1 and larger values can
            // change sign.
            return ((Long) data).intValue();
            
        } else if (data instanceof Float) {
            // Float and Double drop the fraction toward zero, so 2.9 gives 2 and -2.9 gives -2.
            return ((Float) data).intValue();
            
        } else if (data instanceof Double) {
            return ((Double) data).intValue();
            
        } else if (data instanceof BigDecimal) {
            return ((BigDecimal) data).intValue();
            
        } else if (data instanceof String) {
            try {
                // Parsing through BigDecimal accepts decimal and exponent forms that
                // Integer.parseInt would reject: "12.7" gives 12 and "1e3" gives 1000, with the
                // fraction dropped and only the low 32 bits kept.
                return (new BigDecimal((String) data)).intValue();
            } catch (NumberFormatException e) {
                // Only a malformed number string becomes a conversion failure, and the
                // NumberFormatException is kept as its cause.
                throw new CannotConvertException(this,
                        9, 2, e);
            }
            
        } else if (data instanceof Boolean) {
            throw new CannotConnectException(this,
                    7, 2);
            
        } else if (data instanceof Date) {
            throw new CannotConnectException(this, 
                    10, 2);
            
        } else if (data instanceof byte[]) {
            throw new CannotConnectException(this,
                    11, 2);
        }
        
        throw new IllegalStateException("can't get value");
    }
    
    @Override
    public BigDecimal getBigDecimalValue() {
        // A missing row or null data behaves as in getIntValue.
        Object data = this.context.getCurrentRecord().getColumn(this.index).getData();
        if (data instanceof Byte) {
            // The integral wrappers go through the exact BigDecimal constructors, so byte, short,
            // int and long values are never rounded.
            return new BigDecimal(((Byte) data).byteValue());
            
        } else if (data instanceof Short) {
            return new BigDecimal(((Short) data).shortValue());
            
        } else if (data instanceof Integer) {
            return new BigDecimal(((Integer) data).intValue());
            
        } else if (data instanceof Long) {
            return new BigDecimal(((Long) data).longValue());
            
        } else if (data instanceof Float) {
            // Floating values are handed to MathUtil.toBigDecimal rather than the
            // BigDecimal(double) constructor, so the scale and digits of the result are whatever
            // that helper produces.
            return MathUtil.toBigDecimal(((Float) data).floatValue());
            
        } else if (data instanceof Double) {
            return MathUtil.toBigDecimal(((Double) data).doubleValue());
            
        } else if (data instanceof BigDecimal) {
            // The stored instance itself is returned; BigDecimal is immutable, so callers cannot
            // alter the row through it.
            return (BigDecimal) data;
            
        } else if (data instanceof String) {
            try {
                // The string must be a complete BigDecimal literal: surrounding spaces or grouping
                // commas make it fail and turn into CannotConvertException.
                return new BigDecimal((String) data);
            } catch (NumberFormatException e) {
                throw new CannotConvertException(this,
                        9, 6, e);
            }
            
        } else if (data instanceof Boolean) {
            throw new CannotConnectException(this,
                    7, 6);
            
        } else if (data instanceof Date) {
            throw new CannotConnectException(this, 
                    10, 6);
            
        } else if (data instanceof byte[]) {
            throw new CannotConnectException(this,
                    11, 6);
        }

        throw new IllegalStateException("can't get value");
    }
    
    @Override
    public String getStringValue() {
        try {
            // Every stored type goes through the column's own string form, and any failure,
            // including a NullPointerException from a missing row or column, is rethrown as
            // IllegalStateException with the original cause.
            return this.context.getCurrentRecord().getColumn(this.index).getStringValue();
        } catch (Exception e) {
            throw new IllegalStateException("can't get value", e);
        }
    }
    
    @Override
    public boolean getBooleanValue() {
        // Only String and Boolean data convert; numeric, date and byte-array values are refused
        // rather than read as zero or non-zero.
        Object data = this.context.getCurrentRecord().getColumn(this.index).getData();
        if (data instanceof Byte) {
            throw new CannotConnectException(this,
                    0, 7);
            
        } else if (data instanceof Short) {
            throw new CannotConnectException(this,
                    1, 7);
            
        } else if (data instanceof Integer) {
            throw new CannotConnectException(this,
                    2, 7);
            
        } else if (data instanceof Long) {
            throw new CannotConnectException(this,
                    3, 7);
            
        } else if (data instanceof Float) {
            throw new CannotConnectException(this,
                    4, 7);
            
        } else if (data instanceof Double) {
            throw new CannotConnectException(this,
                    5, 7);
            
        } else if (data instanceof BigDecimal) {
            throw new CannotConnectException(this,
                    6, 7);
            
        } else if (data instanceof String) {
            // Boolean.parseBoolean ignores case and never throws: "TRUE" gives true, while "yes",
            // "1" or "" give false.
            return Boolean.parseBoolean((String) data);
            
        } else if (data instanceof Boolean) {
            return ((Boolean) data).booleanValue();
            
        } else if (data instanceof Date) {
            throw new CannotConnectException(this, 
                    10, 7);
            
        } else if (data instanceof byte[]) {
            throw new CannotConnectException(this,
                    11, 7);
        }
        
        throw new IllegalStateException("can't get value");
    }
    
    @Override
    public Date getDateValue() {
        // Only a Date, or a string that TableDataTypeUtil.parseDate accepts, gives a result;
        // numbers such as epoch milliseconds are refused.
        Object data = this.context.getCurrentRecord().getColumn(this.index).getData();
        if (data instanceof Byte) {
            throw new CannotConnectException(this,
                    0, 10);
            
        } else if (data instanceof Short) {
            throw new CannotConnectException(this,
                    1, 10);
            
        } else if (data instanceof Integer) {
            throw new CannotConnectException(this,
                    2, 10);
            
        } else if (data instanceof Long) {
            throw new CannotConnectException(this,
                    3, 10);
            
        } else if (data instanceof Float) {
            throw new CannotConnectException(this,
                    4, 10);
            
        } else if (data instanceof Double) {
            throw new CannotConnectException(this,
                    5, 10);
            
        } else if (data instanceof BigDecimal) {
            throw new CannotConnectException(this,
                    6, 10);
            
        } else if (data instanceof String) {
            try {
                // The ParseException from the parser is kept as the cause of the conversion error.
                return TableDataTypeUtil.parseDate((String) data);
            } catch (ParseException e) {
                throw new CannotConvertException(this,
                        9, 10, e);
            }
            
        } else if (data instanceof Boolean) {
            throw new CannotConnectException(this, 
                    7, 10);
            
        } else if (data instanceof Date) {
            return (Date) data;
            
        } else if (data instanceof byte[]) {
            throw new CannotConnectException(this,
                    11, 10);
        }
        
        throw new IllegalStateException("can't get value");
    }
    
    @Override
    public byte[] getByteArrayValue() {
        // Only a byte[], or a string that TableDataTypeUtil.parseByteArray accepts, gives a
        // result; a stored array is returned as the same object, so changes to it show in the row.
        Object data = this.context.getCurrentRecord().getColumn(this.index).getData();
        if (data instanceof Byte) {
            throw new CannotConnectException(this,
                    0, 11);
            
        } else if (data instanceof Short) {
            throw new CannotConnectException(this,
                    1, 11);
            
        } else if (data instanceof Integer) {
            throw new CannotConnectException(this,
                    2, 11);
            
        } else if (data instanceof Long) {
            throw new CannotConnectException(this,
                    3, 11);
            
        } else if (data instanceof Float) {
            throw new CannotConnectException(this,
                    4, 11);
            
        } else if (data instanceof Double) {
            throw new CannotConnectException(this,
                    5, 11);
            
        } else if (data instanceof BigDecimal) {
            throw new CannotConnectException(this,
                    6, 11);
            
        } else if (data instanceof String) {
            try {
                return TableDataTypeUtil.parseByteArray((String) data);
            } catch (ParseException e) {
                throw new CannotConvertException(this,
                        9, 11, e);
            }
            
        } else if (data instanceof Boolean) {
            throw new CannotConnectException(this, 
                    7, 11);
            
        } else if (data instanceof Date) {
            throw new CannotConnectException(this,
                    10, 11);
            
        } else if (data instanceof byte[]) {
            return (byte[]) data;
        }
        
        throw new IllegalStateException("can't get value");
    }
    
    /**
     * Names the column in messages counting from 1, so index 0 appears as column 1 through the
     * "ColumnExpression.Name" message pattern.
     */
    String getName() {
        Object[] args = { Integer.valueOf(this.index + 1) };
        return Messages.getString("ColumnExpression.Name", args);
    }
}
